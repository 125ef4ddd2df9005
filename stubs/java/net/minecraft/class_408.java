// Stand-in for Minecraft 1.21.1's ChatScreen (class_408): a chat line; Enter runs it as a chat command.
package net.minecraft;

import net.minecraft.standin.ChatCommands;

import org.lwjgl.glfw.GLFW;

public class class_408 extends class_437 {
    private final String originalChatText;
    private class_342 chatField;

    public class_408(String originalChatText) {
        super(class_2561.method_43470("Chat"));
        this.originalChatText = originalChatText;
    }

    @Override
    protected void method_25426() {
        chatField = new class_342(field_22793, 4, field_22790 - 12, field_22789 - 4, 12, class_2561.method_43470("Chat line"));
        chatField.method_1880(256);
        chatField.method_1852(originalChatText);
        method_37063(chatField);
        method_48265(chatField);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            String line = chatField.method_1882().trim();
            class_310 client = field_22787;
            client.method_1507(null);
            if (!line.isEmpty()) {
                // Minecraft's ChatScreen sends the line as chat, or as a command when it starts
                // with a slash; here every line goes to ChatCommands.
                ChatCommands.execute(client, line);
            }
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}
