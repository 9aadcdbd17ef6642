// Stand-in for the class transformation of FML's launcher (ModLauncher): the mod's mixins and enum extensions are applied as classes load.
package net.neoforged.fml.loading;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

public final class TransformingAgent {
    private TransformingAgent() {}

    public static void premain(String args, Instrumentation instrumentation) {
        FMLMixinService.boot();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                // Only first loads of net/minecraft classes pass; ModLauncher transforms every
                // game class, mod classes included.
                if (name == null || redefined != null || !name.startsWith("net/minecraft/")) return null;
                try {
                    byte[] out = EnumExtensions.transform(name, bytes);
                    out = FMLMixinService.transform(name, out);
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    t.printStackTrace();
                    throw t;
                }
            }
        });
    }
}
