// Stand-in for Minecraft 1.21.1's NbtList (class_2499): a list tag whose elements all share one type.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> values = new ArrayList<>();
    private byte heldType = END_TYPE;

    public class_2499() {
    }

    /** The element type (END while the list has never held anything). */
    public byte getHeldType() {
        return heldType;
    }

    private void accept(class_2520 element) {
        if (element == null || element.getType() == END_TYPE) {
            throw new UnsupportedOperationException("Cannot add an end tag to a list");
        }
        // Retypes any empty list here; in the game a list emptied by removal keeps its old type
        // and refuses other types.
        if (heldType == END_TYPE || values.isEmpty()) {
            heldType = element.getType();
        } else if (element.getType() != heldType) {
            throw new UnsupportedOperationException("Trying to add tag of type " + element.getType() + " to list of " + heldType);
        }
    }

    @Override
    public class_2520 get(int index) {
        return values.get(index);
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public void add(int index, class_2520 element) {
        accept(element);
        values.add(index, element);
    }

    @Override
    public class_2520 set(int index, class_2520 element) {
        if (values.size() == 1 && index == 0) heldType = END_TYPE;
        accept(element);
        return values.set(index, element);
    }

    @Override
    public class_2520 remove(int index) {
        return values.remove(index);
    }

    public class_2487 method_10602(int index) {
        return index >= 0 && index < values.size() && values.get(index) instanceof class_2487 c ? c : new class_2487();
    }

    public class_2499 method_10603(int index) {
        return index >= 0 && index < values.size() && values.get(index) instanceof class_2499 l ? l : new class_2499();
    }

    public int method_10600(int index) {
        return index >= 0 && index < values.size() && values.get(index) instanceof class_2497 i ? i.intValue() : 0;
    }

    @Override
    public byte getType() {
        return LIST_TYPE;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(values.isEmpty() ? END_TYPE : heldType);
        out.writeInt(values.size());
        for (class_2520 e : values) {
            e.write(out);
        }
    }

    @Override
    public class_2499 copy() {
        class_2499 copy = new class_2499();
        for (class_2520 e : values) {
            copy.add(e.copy());
        }
        return copy;
    }

    @Override
    public String asString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append(values.get(i).asString());
        }
        return sb.append(']').toString();
    }

    @Override
    public String toString() {
        return asString();
    }
}
