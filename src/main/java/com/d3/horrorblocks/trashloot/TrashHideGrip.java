package com.d3.horrorblocks.trashloot;

/** Player-held grip/collision helpers, kept isolated from Minecraft. */
public final class TrashHideGrip {
    /** Signed heading difference in [-180, 180). */
    public static double deltaYaw(double yaw,double ideal) {
        double d=(yaw-ideal)%360;
        // Java % keeps the sign of yaw, so d starts in (-360, 360); 350 gives -10 and -190 gives
        // 170.
        if(d>=180)d-=360; if(d<-180)d+=360; return d;
    }

    /**
     * Keeps the requested side while the yaw is within 55 degrees of it;
     * otherwise snaps the yaw to the nearest side.
     */
    public static int turnSide(int current,double yaw,int requested) {
        // Yaw is relative to the current side; quarter turns round to nearest, so yaw 100 moves
        // one side on and -46 one side back.
        return Math.abs(deltaYaw(yaw,(requested-current)*90.0)) <= 55 ? requested : Math.floorMod(current+(int)Math.floor((yaw+45)/90),4);
    }

    /** Side whose edge the position has reached along the chosen axis; otherwise the current side. */
    public static int side(int current,double x,double z,double[] aabb,boolean alongX) {
        double c=alongX?x:z,min=(alongX?aabb[0]:aabb[2])+.3,max=(alongX?aabb[3]:aabb[5])-.3;
        // Ends keep the 0.3 seat margin; spans of 0.1 or less never report an edge.
        if(max-min<=.1)return current;
        if(c<=min+.025)return alongX?1:2;
        if(c>=max-.025)return alongX?3:0;
        return current;
    }

    /** Large boxes: reached edge first, then the turn side, then the best-facing side within reach. */
    public static int largeSide(int current,double yaw,int requested,double x,double z,double[] aabb,boolean alongX) {
        int turn=turnSide(current,yaw,requested), geometric=side(current,x,z,aabb,alongX);
        double heading=(current*90+yaw)*Math.PI/180;
        // Distance to each side's wall, indexed by side number.
        double[] room={aabb[5]-z,x-aabb[0],z-aabb[2],aabb[3]-x};
        double margin=.55,radius=.35;
        // A reached edge wins unless the heading points more than about 93 degrees away from it.
        if(geometric!=current&&Math.cos(heading-geometric*Math.PI/2)>=-.05)return geometric;
        if(room[turn]<=margin)return turn;
        int best=requested;double score=-Double.MAX_VALUE;
        // Only walls within 0.55 compete; the score favours facing, costs 0.35 per block and gives
        // requested 0.05. With none in reach, requested stays.
        for(int i=0;i<4;i++)if(!(room[i]>margin)){double s=Math.cos(heading-i*Math.PI/2)-radius*room[i]+(i==requested?.05:0);if(s>score){score=s;best=i;}}
        return best;
    }

    /** Hand position clamped onto the box wall of the given side, offset to the left or right. */
    public static double[] palm(int side,boolean left,double seatX,double seatZ,double feetY,double[] aabb) {
        // These point outward, unlike inwardX and inwardZ; each hand sits 0.19 beside the seat and
        // 0.075 inside the walls.
        double ix=side==1?-1:side==3?1:0,iz=side==0?1:side==2?-1:0,sign=left?-1:1,inset=.075;
        double rx=seatX-iz*.19*sign,rz=seatZ+ix*.19*sign;
        rx=Math.max(aabb[0]+inset,Math.min(aabb[3]-inset,rx));
        rz=Math.max(aabb[2]+inset,Math.min(aabb[5]-inset,rz));
        if(side==0)rz=aabb[5]-inset;if(side==2)rz=aabb[2]+inset;if(side==1)rx=aabb[0]+inset;if(side==3)rx=aabb[3]-inset;
        // The height works out to feetY + 1.257.
        return new double[]{rx,feetY+21.0/16-.055,rz};
    }
}
