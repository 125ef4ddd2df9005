// Stand-in for Minecraft 1.21.1's DefaultedList (class_2371): a list whose empty entries hold a default value.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2371<E> extends AbstractList<E> {
    private final List<E> delegate;
    private final E defaultValue;

    private class_2371(List<E> delegate, E defaultValue) {
        this.delegate = delegate;
        this.defaultValue = defaultValue;
    }

    /** A growable list without a default (vanilla DefaultedList.of). */
    public static <E> class_2371<E> of() {
        return new class_2371<>(new ArrayList<>(), null);
    }

    /** A fixed-size list filled with the default (vanilla DefaultedList.ofSize). */
    public static <E> class_2371<E> ofSize(int size, E defaultValue) {
        // A null default is allowed here and gives a growable list of nulls; vanilla throws on a
        // null default.
        List<E> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(defaultValue);
        }
        return new class_2371<>(list, defaultValue);
    }

    @Override
    public E get(int index) {
        return delegate.get(index);
    }

    @Override
    public E set(int index, E element) {
        // A null element becomes the default here; vanilla rejects a null element with an
        // exception.
        return delegate.set(index, element == null ? defaultValue : element);
    }

    @Override
    public void add(int index, E element) {
        if (defaultValue != null) {
            throw new UnsupportedOperationException("fixed-size list");
        }
        // A null element is accepted here; vanilla throws on it.
        delegate.add(index, element);
    }

    @Override
    public E remove(int index) {
        if (defaultValue != null) {
            throw new UnsupportedOperationException("fixed-size list");
        }
        return delegate.remove(index);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public void clear() {
        if (defaultValue == null) {
            delegate.clear();
        } else {
            for (int i = 0; i < delegate.size(); i++) {
                delegate.set(i, defaultValue);
            }
        }
    }
}
