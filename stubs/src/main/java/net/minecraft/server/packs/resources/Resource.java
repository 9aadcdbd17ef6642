// Stand-in for net.minecraft.server.packs.resources.Resource (Minecraft 1.21.1).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

public class Resource {
    private final String path;

    public Resource(String path) { this.path = path; }
    /**
     * Reads the path from the classpath, not from a resource pack.
     */
    public InputStream open() throws IOException {
        InputStream in = Resource.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new IOException("Missing " + path);
        return in;
    }
}
