// Stand-in for Minecraft 1.21.1's VertexConsumerProvider (class_4597): buffers by layer name; Immediate counts what draw() flushes.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public interface class_4597 {
    class_4588 getBuffer(String layer);

    /** Immediate */
    class class_4598 implements class_4597 {
        private final Map<String, class_287> pending = new LinkedHashMap<>();
        private long drawnVertices;

        @Override
        public class_4588 getBuffer(String layer) {
            return pending.computeIfAbsent(layer, l -> new class_287());
        }

        /** draw */
        public void method_22993() {
            // Only adds up the buffered vertices and drops them; nothing is uploaded or drawn.
            for (class_287 buffer : pending.values()) {
                drawnVertices += buffer.getVertexCount();
            }
            pending.clear();
        }

        public long drawnVertexCount() {
            return drawnVertices;
        }
    }
}
