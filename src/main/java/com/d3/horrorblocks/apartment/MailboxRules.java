package com.d3.horrorblocks.apartment;

public final class MailboxRules {

    private MailboxRules() {
    }

    // The door (0 bottom, 1 middle, 2 top) at a height in pixels, split halfway between the doors
    public static int doorAt(double yPixels) {
        return yPixels < 5.7 ? 0 : yPixels < 10.75 ? 1 : 2;
    }
}
