// Stand-in for net.neoforged.fml.common.asm.enumextension.EnumProxy (FancyModLoader).
package net.neoforged.fml.common.asm.enumextension;

import java.util.List;

public final class EnumProxy<T extends Enum<T>> {
    private final Class<T> enumClass;
    private final List<Object> parameters;
    private volatile T value;

    public EnumProxy(Class<T> enumClass, Object... parameters) {
        this.enumClass = enumClass;
        this.parameters = List.of(parameters);
    }
    /** The constant the loader added for this proxy, found once the enum is initialised. */
    public T getValue() {
        if (value == null) {
            for (T constant : enumClass.getEnumConstants()) if (net.neoforged.fml.loading.EnumExtensions.proxyOf(constant) == this) value = constant;
            if (value == null) throw new IllegalStateException("No constant of " + enumClass.getName() + " was added for this proxy: is it named in enumextensions.json?");
        }
        return value;
    }
    public Object getParameter(int index) { return parameters.get(index); }
}
