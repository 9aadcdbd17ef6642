// Stand-in for FML's enum extender (net.neoforged.fml.common.asm.enumextension): the enumextensions.json of the mod, as the loader reads it.
package net.neoforged.fml.loading;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EnumExtensions {
    static final Map<Enum<?>, EnumProxy<?>> PROXIES = new IdentityHashMap<>();
    private static final String PROXY = "net/neoforged/fml/common/asm/enumextension/EnumProxy";
    private static Map<String, List<JsonObject>> entries;

    private EnumExtensions() {}

    public static EnumProxy<?> proxyOf(Enum<?> constant) { return PROXIES.get(constant); }
    /** Called by the code added to the enum: the constant a proxy's parameters built. */
    public static void register(Enum<?> constant, EnumProxy<?> proxy) { PROXIES.put(constant, proxy); }

    /** Adds the constants that enumextensions.json names to an enum as it loads; other classes pass unchanged. */
    public static byte[] transform(String internalName, byte[] bytes) {
        // Any enum named in the file is extended; NeoForge only extends enums that implement
        // IExtensibleEnum and requires each new constant's name to start with the mod id, which
        // this stub never checks.
        List<JsonObject> added = entries().get(internalName);
        if (added == null) return bytes;
        ClassReader reader = new ClassReader(bytes);
        ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
        int[] ordinal = {0};
        reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
            @Override public FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value) {
                if ((access & Opcodes.ACC_ENUM) != 0) ordinal[0]++;
                return super.visitField(access, name, descriptor, signature, value);
            }
            @Override public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                MethodVisitor method = super.visitMethod(access, name, descriptor, signature, exceptions);
                if (!name.equals("<clinit>")) return method;
                return new MethodVisitor(Opcodes.ASM9, method) {
                    @Override public void visitFieldInsn(int opcode, String owner, String field, String type) {
                        super.visitFieldInsn(opcode, owner, field, type);
                        if (opcode == Opcodes.PUTSTATIC && field.equals("$VALUES")) extend(method, internalName, type, added, ordinal[0]);
                    }
                };
            }
            @Override public void visitEnd() {
                for (JsonObject entry : added) super.visitField(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC | Opcodes.ACC_FINAL | Opcodes.ACC_ENUM, entry.get("name").getAsString(), "L" + internalName + ";", null, null).visitEnd();
                super.visitEnd();
            }
        }, 0);
        return writer.toByteArray();
    }

    /** After $VALUES is set: each constant built from its proxy's parameters, and $VALUES grown to hold them. */
    private static void extend(MethodVisitor code, String owner, String values, List<JsonObject> added, int ordinal) {
        for (int i = 0; i < added.size(); i++) {
            JsonObject entry = added.get(i), parameters = entry.getAsJsonObject("parameters");
            // Only the parameters form naming an EnumProxy field by class and field is read;
            // NeoForge also takes a list of constant values or a class and method.
            String constructor = entry.get("constructor").getAsString(), holder = parameters.get("class").getAsString(), field = parameters.get("field").getAsString();
            code.visitTypeInsn(Opcodes.NEW, owner);
            code.visitInsn(Opcodes.DUP);
            code.visitLdcInsn(entry.get("name").getAsString());
            code.visitLdcInsn(ordinal + i);
            Type[] arguments = Type.getArgumentTypes(constructor);
            for (int p = 0; p < arguments.length; p++) {
                code.visitFieldInsn(Opcodes.GETSTATIC, holder, field, "L" + PROXY + ";");
                code.visitLdcInsn(p);
                code.visitMethodInsn(Opcodes.INVOKEVIRTUAL, PROXY, "getParameter", "(I)Ljava/lang/Object;", false);
                unbox(code, arguments[p]);
            }
            code.visitMethodInsn(Opcodes.INVOKESPECIAL, owner, "<init>", "(Ljava/lang/String;I" + constructor.substring(1), false);
            code.visitInsn(Opcodes.DUP);
            code.visitFieldInsn(Opcodes.PUTSTATIC, owner, entry.get("name").getAsString(), "L" + owner + ";");
            code.visitFieldInsn(Opcodes.GETSTATIC, holder, field, "L" + PROXY + ";");
            code.visitMethodInsn(Opcodes.INVOKESTATIC, "net/neoforged/fml/loading/EnumExtensions", "register", "(Ljava/lang/Enum;L" + PROXY + ";)V", false);
        }
        code.visitFieldInsn(Opcodes.GETSTATIC, owner, "$VALUES", values);
        code.visitLdcInsn(ordinal + added.size());
        code.visitMethodInsn(Opcodes.INVOKESTATIC, "java/util/Arrays", "copyOf", "([Ljava/lang/Object;I)[Ljava/lang/Object;", false);
        code.visitTypeInsn(Opcodes.CHECKCAST, values);
        for (int i = 0; i < added.size(); i++) {
            code.visitInsn(Opcodes.DUP);
            code.visitLdcInsn(ordinal + i);
            code.visitFieldInsn(Opcodes.GETSTATIC, owner, added.get(i).get("name").getAsString(), "L" + owner + ";");
            code.visitInsn(Opcodes.AASTORE);
        }
        code.visitFieldInsn(Opcodes.PUTSTATIC, owner, "$VALUES", values);
    }
    private static void unbox(MethodVisitor code, Type type) {
        String box = switch (type.getSort()) {
            case Type.BOOLEAN -> "java/lang/Boolean"; case Type.CHAR -> "java/lang/Character";
            case Type.OBJECT, Type.ARRAY -> null; default -> "java/lang/Number";
        };
        code.visitTypeInsn(Opcodes.CHECKCAST, box == null ? type.getInternalName() : box);
        if (box != null) code.visitMethodInsn(Opcodes.INVOKEVIRTUAL, box, type.getClassName() + "Value", "()" + type.getDescriptor(), false);
    }

    /** The entries of the file that the enumExtensions line of the mod's neoforge.mods.toml names, by enum. */
    private static synchronized Map<String, List<JsonObject>> entries() {
        if (entries != null) return entries;
        entries = new HashMap<>();
        ClassLoader loader = EnumExtensions.class.getClassLoader();
        // Reads only the first neoforge.mods.toml the class loader finds, where NeoForge gathers
        // the enum extensions of every loaded mod.
        try (InputStream toml = loader.getResourceAsStream("META-INF/neoforge.mods.toml")) {
            Matcher line = Pattern.compile("(?m)^\\s*enumExtensions\\s*=\\s*\"([^\"]+)\"").matcher(toml == null ? "" : new String(toml.readAllBytes(), StandardCharsets.UTF_8));
            if (!line.find()) return entries;
            try (InputStream in = loader.getResourceAsStream(line.group(1))) {
                if (in == null) throw new IllegalStateException("Missing enum extensions file " + line.group(1));
                for (JsonElement entry : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("entries")) {
                    entries.computeIfAbsent(entry.getAsJsonObject().get("enum").getAsString(), k -> new ArrayList<>()).add(entry.getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return entries;
    }
}
