package com.d3.horrorblocks.trashloot;

/** Pure geometry/camera maths for hiding spots, free of Minecraft classes. */
public final class TrashHideGeometry {
    public static double[] thirdPerson(double eyeX,double eyeY,double eyeZ,
                                       double yaw,double pitch,boolean front) {
        // Adds standing eye height 1.62; the front view turns 180 degrees and mirrors pitch.
        return new double[] {eyeX,eyeY+1.62,eyeZ,yaw+(front?180:0),front?-pitch:pitch};
    }

    /** Side the position enters the box from, or -1 when out of reach or on the excluded side. */
    public static int entry(double[] aabb,double x,double y,double z,double seatY,int excluded) {
        if(Math.abs(y-seatY)>.35) return -1;
        double cx=x-Math.max(aabb[0],Math.min(aabb[3],x));
        double cz=z-Math.max(aabb[2],Math.min(aabb[5],z));
        // Inside the box p is 0, so only a ring 0.2 to 0.44 outside a face counts. Sides are 0 for
        // +z, 1 for -x, 2 for -z and 3 for +x.
        double p=Math.hypot(cx,cz); if(p<.2||p>.44) return -1;
        int side=Math.abs(cx)>Math.abs(cz)?(cx>0?3:1):(cz>0?0:2); return side==excluded?-1:side;
    }

    /**
     * Keeps 0.3 from each end; a span under 0.6 always yields min + 0.3.
     */
    public static double seat(double z,double min,double max) { return Math.max(min+.3,Math.min(max-.3,z)); }
    /** Steps to the nearest end that no other occupant is already using. */
    public static double freeSeat(double z,double min,double max,double[] taken) {
        double clamped=Math.max(min,Math.min(max,z));
        if(taken.length==0) return Math.abs(clamped-min)<=Math.abs(clamped-max)?min:max;
        boolean clear=true;
        for(double t:taken){if(Math.abs(clamped-t)<.62){clear=false;break;}}
        if(clear) return clamped;
        boolean minFree=true,maxFree=true;
        for(double t:taken){if(Math.abs(min-t)<.62)minFree=false;if(Math.abs(max-t)<.62)maxFree=false;}
        // 0.62 is the minimum spacing between occupants. With no occupants the nearer end wins,
        // min on ties.
        if(!minFree&&!maxFree) return Double.NaN;
        return minFree&&(!maxFree||Math.abs(min-z)<Math.abs(max-z))?min:max;
    }

    public static double slide(double current,double desired,double min,double max,double[] taken) {
        // Occupants ahead cap the range and those behind raise its floor; with no gap left the
        // position stays.
        for(double t:taken){if(current<=t)max=Math.min(max,t-.62);else min=Math.max(min,t+.62);}
        if(min>max)return current; return Math.max(min,Math.min(max,desired));
    }

    public static double lateral(double wantedYaw,double forward,double right,boolean alongX) {
        // Facing is (-sin yaw, cos yaw), as in yaw(side): side 1 gives -90, 3 gives 90, 2 gives 0
        // and 0 gives -180.
        double rad=Math.toRadians(wantedYaw); return alongX?-Math.sin(rad)*forward+Math.cos(rad)*right:Math.cos(rad)*forward+Math.sin(rad)*right;
    }

    public static double inwardX(int side) { return side==1?1:side==3?-1:0; }
    public static double inwardZ(int side) { return side==2?1:side==0?-1:0; }
    /** Yaw looking along the inward direction of the given side. */
    public static double yaw(int side) { return Math.toDegrees(Math.atan2(-inwardX(side),inwardZ(side))); }

    /**
     * Samples the hiding camera position relative to the entry side, blending in from the room
     * eye position over the first 0.41667 of root time. Coordinates are world-space.
     */
    public static double[] camera(double root,double entryX,double entryY,double entryZ,
                                  int side,double roomX,double roomY,double roomZ) {
        double[] p=TrashHideData.sample(TrashHideData.POSITION,root);
        // The right vector is the inward vector turned a quarter.
        double ix=inwardX(side),iz=inwardZ(side),rx=iz,rz=-ix;
        // Model z minus 17, in blocks: the first key gives -1.05, outside the entry face, and 1.5
        // gives 0.045.
        double targetDistance=(-p[2]-17)/16;
        double authoredDistance=(-TrashHideData.POSITION[0][3]-17)/16;
        // The room offset is taken against the first keyframe, so a sample equal to it lands on
        // the room eye at root 0.
        double settle=1-TrashHideData.ease(root/.41667);
        double nativeX=entryX+rx*p[0]/16+ix*targetDistance;
        double nativeY=entryY+1.62+p[1]/16;
        double nativeZ=entryZ+rz*p[0]/16+iz*targetDistance;
        double roomOffsetX=roomX-entryX-ix*authoredDistance;
        double roomOffsetY=roomY-entryY-1.62;
        double roomOffsetZ=roomZ-entryZ-iz*authoredDistance;
        return new double[]{nativeX+roomOffsetX*settle,nativeY+roomOffsetY*settle,nativeZ+roomOffsetZ*settle};
    }
}
