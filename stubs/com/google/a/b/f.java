// Stand-in for Guava's ImmutableList under its obfuscated name: a read-only copy of a list.
package com.google.a.b;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class f<E> extends AbstractList<E> {
    private final List<E> items;

    private f(List<E> items) {
        this.items = new ArrayList<>(items);
    }

    public static <E> f<E> a(List<E> items) {
        return new f<>(items);
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
