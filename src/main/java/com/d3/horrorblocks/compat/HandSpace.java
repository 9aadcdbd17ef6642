package com.d3.horrorblocks.compat;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** First-person hand space: the hand pose stack starts with the camera's rotation, the model-view matrix holds its inverse. */
public final class HandSpace {

    /** A point of the hand pose space, as an offset from the camera in world axes. */
    public static Vector3f toWorld(final Matrix4f handPose, final Vector3f point) {
        return handPose.transformPosition(new Vector3f(point));
    }

    /** A camera-local offset (x right, y up, -z forward) in world axes. */
    public static Vector3f cameraOffset(final Quaternionf cameraRotation, final Vector3f local) {
        return new Vector3f(local).rotate(cameraRotation);
    }

    /** The view rotation of a camera with these angles, as the game renderer builds it. */
    public static Matrix4f forgeCamera(final float yRot, final float xRot) {
        return new Matrix4f()
                .rotateX((float) Math.toRadians(xRot))
                .rotateY((float) Math.toRadians(yRot + 180.0F));
    }

    /** A target given relative to the camera in world axes, in the local space of the hand pose. */
    public static Vector3f impact(final Matrix4f modelView, final Matrix4f handPose, final Matrix4f camera,
                                  final Vector3f target) {
        final Vector3f view = camera.transformPosition(new Vector3f(target));
        return new Matrix4f(modelView).mul(handPose).invert().transformPosition(view);
    }
}
