// Stand-in for net.minecraft.core.NonNullList (Minecraft 1.21.1).
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;
    private final E defaultValue;

    protected NonNullList(List<E> list, E defaultValue) { this.list = list; this.defaultValue = defaultValue; }
    public static <E> NonNullList<E> create() { return new NonNullList<>(new ArrayList<>(), null); }
    /**
     * A null fill value is accepted here, while the game's withSize rejects it.
     */
    public static <E> NonNullList<E> withSize(int size, E value) {
        Object[] array = new Object[size];
        Arrays.fill(array, value);
        @SuppressWarnings("unchecked") List<E> list = (List<E>) Arrays.asList(array);
        return new NonNullList<>(list, value);
    }
    @Override public E get(int i) { return list.get(i); }
    @Override public E set(int i, E e) { if (e == null) throw new NullPointerException(); return list.set(i, e); }
    @Override public void add(int i, E e) { if (e == null) throw new NullPointerException(); list.add(i, e); }
    @Override public E remove(int i) { return list.remove(i); }
    @Override public int size() { return list.size(); }
    @Override public void clear() {
        if (defaultValue == null) { super.clear(); return; }
        for (int i = 0; i < size(); i++) set(i, defaultValue);
    }
}
