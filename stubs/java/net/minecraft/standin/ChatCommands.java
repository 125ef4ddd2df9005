// Stand-in helper (Minecraft's command dispatcher, not named by the mod): the chat commands a job's world is set up and checked with.
package net.minecraft.standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.class_1132;
import net.minecraft.class_1263;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_1472;
import net.minecraft.class_1496;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ChatCommands {
    private static final Logger LOGGER = LoggerFactory.getLogger("StandIn/Chat");
    private static final int MAX_FILL = 32768;

    private ChatCommands() {
    }

    /** Runs one chat line as a command (the leading slash is optional); logs the outcome. Returns whether it worked. */
    public static boolean execute(class_310 client, String line) {
        List<String> args = tokenize(line.trim().startsWith("/") ? line.trim().substring(1) : line.trim());
        if (args.isEmpty()) {
            return false;
        }
        try {
            // Only these commands exist here, in only the forms parsed below, with no permission
            // check, and results go to the log rather than to chat as in Minecraft.
            String result = switch (args.get(0).toLowerCase(Locale.ROOT)) {
                case "setblock" -> setblock(client, args);
                case "fill" -> fill(client, args);
                case "summon" -> summon(client, args);
                case "give" -> give(client, args);
                case "item" -> item(client, args);
                case "tp", "teleport" -> teleport(client, args);
                case "data" -> data(client, args);
                case "kill" -> kill(client, args);
                case "clear" -> clear(client);
                default -> throw new IllegalArgumentException("Unknown command: " + args.get(0));
            };
            LOGGER.info("[chat] {} -> {}", line.trim(), result);
            return true;
        } catch (RuntimeException e) {
            LOGGER.warn("[chat] {} failed: {}", line.trim(), e.getMessage());
            return false;
        }
    }

    // ----- commands

    private static String setblock(class_310 client, List<String> a) {
        need(a, 5, "setblock <x> <y> <z> <block> [replace|keep|destroy]");
        class_2338 pos = parsePos(client, a, 1);
        // Everything from '{' on is cut off, so block-entity data given with the block is ignored,
        // unlike Minecraft's setblock, which applies it.
        class_2680 state = class_2246.parseBlockState(stripNbt(a.get(4)));
        String mode = a.size() > 5 ? a.get(5) : "replace";
        class_1937 world = world(client);
        if (mode.equals("keep") && !world.method_8320(pos).method_26215()) {
            return "Could not set the block (not air)";
        }
        if (mode.equals("destroy")) {
            world.method_8651(pos, true, null);
        }
        world.method_8652(pos, state, 3);
        return "Changed the block at " + pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260() + " to " + state;
    }

    private static String fill(class_310 client, List<String> a) {
        need(a, 8, "fill <from> <to> <block> [replace [filter]|keep|hollow|outline|destroy]");
        class_2338 p1 = parsePos(client, a, 1);
        class_2338 p2 = parsePos(client, a, 4);
        class_2680 state = class_2246.parseBlockState(stripNbt(a.get(7)));
        String mode = a.size() > 8 ? a.get(8) : "replace";
        // The filter is compared by block only, so properties written in it, such as
        // [facing=north], do not narrow the match as they do in Minecraft's fill.
        class_2680 filter = mode.equals("replace") && a.size() > 9 ? class_2246.parseBlockState(stripNbt(a.get(9))) : null;
        int minX = Math.min(p1.method_10263(), p2.method_10263()), maxX = Math.max(p1.method_10263(), p2.method_10263());
        int minY = Math.min(p1.method_10264(), p2.method_10264()), maxY = Math.max(p1.method_10264(), p2.method_10264());
        int minZ = Math.min(p1.method_10260(), p2.method_10260()), maxZ = Math.max(p1.method_10260(), p2.method_10260());
        long volume = (long) (maxX - minX + 1) * (maxY - minY + 1) * (maxZ - minZ + 1);
        if (volume > MAX_FILL) {
            throw new IllegalArgumentException("Too many blocks (" + volume + " > " + MAX_FILL + ")");
        }
        class_1937 world = world(client);
        class_2680 air = class_2246.field_10124.method_9564();
        int changed = 0;
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    class_2338 pos = new class_2338(x, y, z);
                    boolean shell = x == minX || x == maxX || y == minY || y == maxY || z == minZ || z == maxZ;
                    class_2680 current = world.method_8320(pos);
                    class_2680 target = state;
                    switch (mode) {
                        case "keep" -> {
                            if (!current.method_26215()) continue;
                        }
                        case "outline" -> {
                            if (!shell) continue;
                        }
                        case "hollow" -> target = shell ? state : air;
                        case "destroy" -> world.method_8651(pos, true, null);
                        default -> {
                            if (filter != null && current.method_26204() != filter.method_26204()) continue;
                        }
                    }
                    if (current != target && world.method_8652(pos, target, 3)) {
                        changed++;
                    }
                }
            }
        }
        // The command succeeds even with zero changed blocks, where Minecraft's fill fails with
        // "No blocks were filled".
        return "Successfully filled " + changed + " block(s)";
    }

    private static String summon(class_310 client, List<String> a) {
        need(a, 2, "summon <entity> [x y z] [nbt]");
        class_1299<?> type = class_1299.byId(a.get(1));
        if (type == null) {
            throw new IllegalArgumentException("Unknown entity: " + a.get(1));
        }
        class_1937 world = world(client);
        class_1297 entity = type.create(world);
        if (entity == null) {
            throw new IllegalArgumentException("Cannot summon " + type);
        }
        class_243 pos = a.size() >= 5 ? parseVec(client, a, 2) : client.field_1724.method_19538();
        entity.refreshPositionAndAngles(pos.field_1352, pos.field_1351, pos.field_1350, 0.0F, 0.0F);
        String nbt = a.size() > 5 ? String.join(" ", a.subList(5, a.size())) : a.size() == 3 ? a.get(2) : "";
        applySummonNbt(client, entity, nbt);
        world.spawnEntity(entity);
        return "Summoned new " + entity;
    }

    /** The few summon tags the jobs use: CustomName, NoGravity, Age (negative: baby), Tame, Sheared. */
    private static void applySummonNbt(class_310 client, class_1297 entity, String nbt) {
        if (nbt.isBlank()) {
            return;
        }
        // Tags are picked out with patterns, not parsed as NBT, so any tag other than the five
        // listed is ignored without error, unlike Minecraft's summon.
        Matcher name = Pattern.compile("CustomName:\\s*['\"]*([^'\"}]+)['\"]*").matcher(nbt);
        if (name.find()) {
            entity.setCustomName(name.group(1).trim());
        }
        if (flag(nbt, "NoGravity")) {
            entity.setNoGravity(true);
        }
        Matcher age = Pattern.compile("Age:\\s*(-?\\d+)").matcher(nbt);
        if (age.find() && entity instanceof AnimalEntity animal && Integer.parseInt(age.group(1)) < 0) {
            animal.setBaby(true);
        }
        if (flag(nbt, "Tame")) {
            if (entity instanceof class_1496 horse) {
                horse.setTame(true);
            } else if (entity instanceof class_1321 tameable) {
                tameable.setOwner(client.field_1724);
            }
        }
        if (flag(nbt, "Sheared") && entity instanceof class_1472 sheep) {
            sheep.setSheared(true);
        }
    }

    private static boolean flag(String nbt, String key) {
        Matcher m = Pattern.compile(key + ":\\s*(1b|1|true)").matcher(nbt);
        return m.find();
    }

    private static String give(class_310 client, List<String> a) {
        need(a, 3, "give <player> <item> [count]");
        int count = a.size() > 3 ? Integer.parseInt(a.get(3)) : 1;
        class_1799 template = parseItem(a.get(2), 1);
        // The player argument is never read, so items always go to the client's player, unlike
        // Minecraft's give, which resolves the target.
        class_1657 player = class_3222.serverSide(client, client.field_1724);
        int left = count;
        while (left > 0) {
            int n = Math.min(left, template.getMaxCount());
            class_1799 stack = template.copyWithCount(n);
            player.giveItemStack(stack);
            left -= n;
            // Whatever does not fit is not given, whereas Minecraft drops the leftover at the
            // player. For example, count 100 with room for only 40 reports "Gave 40".
            if (!stack.method_7960()) {
                left += stack.method_7947();
                break;
            }
        }
        class_3222.sendUpdates(player);
        return "Gave " + (count - left) + " [" + template.method_7909().id() + "] to " + player;
    }

    private static String item(class_310 client, List<String> a) {
        need(a, 7, "item replace (block <x> <y> <z>|entity <target>) <slot> with <item> [count]");
        if (!a.get(1).equals("replace")) {
            throw new IllegalArgumentException("Only 'item replace' is supported");
        }
        if (a.get(2).equals("block")) {
            need(a, 9, "item replace block <x> <y> <z> <slot> with <item> [count]");
            class_2338 pos = parsePos(client, a, 3);
            int slot = slotNumber(a.get(6), "container.");
            class_1799 stack = parseItem(a.get(8), a.size() > 9 ? Integer.parseInt(a.get(9)) : 1);
            class_2586 blockEntity = world(client).method_8321(pos);
            if (!(blockEntity instanceof class_1263 inventory) || slot < 0 || slot >= inventory.method_5439()) {
                throw new IllegalArgumentException("No container slot " + a.get(6) + " at " + pos);
            }
            inventory.setStack(slot, stack);
            inventory.method_5431();
            return "Replaced " + a.get(6) + " at " + pos + " with " + stack;
        }
        if (a.get(2).equals("entity")) {
            need(a, 7, "item replace entity <target> <slot> with <item> [count]");
            class_1799 stack = parseItem(a.get(6), a.size() > 7 ? Integer.parseInt(a.get(7)) : 1);
            // The target token is never read, so the client's player is always the one changed,
            // unlike Minecraft's item replace entity.
            class_1657 player = class_3222.serverSide(client, client.field_1724);
            String slotName = a.get(4);
            class_1661 inventory = player.method_31548();
            int slot = switch (slotName) {
                case "weapon.mainhand", "weapon" -> inventory.field_7545;
                case "weapon.offhand" -> class_1661.OFF_HAND_SLOT;
                default -> slotName.startsWith("hotbar.") ? slotNumber(slotName, "hotbar.")
                        : slotName.startsWith("inventory.") ? 9 + slotNumber(slotName, "inventory.")
                        : slotNumber(slotName, "container.");
            };
            if (slot < 0 || slot >= inventory.method_5439()) {
                throw new IllegalArgumentException("Bad slot " + slotName);
            }
            inventory.setStack(slot, stack);
            class_3222.sendUpdates(player);
            return "Replaced " + slotName + " of " + player + " with " + stack;
        }
        throw new IllegalArgumentException("Expected block or entity");
    }

    private static String teleport(class_310 client, List<String> a) {
        need(a, 2, "tp [target] <x> <y> <z> [yaw pitch]");
        List<class_1297> targets;
        int at = 1;
        if (a.get(1).startsWith("@")) {
            targets = select(client, a.get(1));
            at = 2;
        } else {
            targets = List.of(client.field_1724);
        }
        need(a, at + 3, "tp [target] <x> <y> <z> [yaw pitch]");
        class_243 pos = parseVec(client, a, at);
        for (class_1297 e : targets) {
            e.stopRiding();
            e.setPosition(pos);
            e.setVelocity(class_243.field_1353);
            if (a.size() > at + 4) {
                e.method_36456(parseCoordinate(a.get(at + 3), e.method_36454()).floatValue());
                e.method_36457(parseCoordinate(a.get(at + 4), e.method_36455()).floatValue());
            }
        }
        return "Teleported " + targets + " to " + pos;
    }

    private static String data(class_310 client, List<String> a) {
        need(a, 3, "data get (entity <target> [path]|block <x> <y> <z>)");
        if (!a.get(1).equals("get")) {
            throw new IllegalArgumentException("Only 'data get' is supported");
        }
        if (a.get(2).equals("block")) {
            need(a, 6, "data get block <x> <y> <z>");
            class_2338 pos = parsePos(client, a, 3);
            class_1937 world = world(client);
            class_2586 blockEntity = world.method_8321(pos);
            String state = world.method_8320(pos).toString();
            return pos + " " + state + (blockEntity == null ? " (no block entity)" : " " + blockEntity.method_38243(world.method_30349()));
        }
        need(a, 4, "data get entity <target> [path]");
        String path = a.size() > 4 ? a.get(4) : null;
        StringBuilder sb = new StringBuilder();
        // Several selected entities are all described on one line, where Minecraft's data get
        // accepts exactly one entity.
        for (class_1297 e : select(client, a.get(3))) {
            if (e == client.field_1724) {
                class_3222.sendUpdates(class_3222.serverSide(client, client.field_1724));
            }
            sb.append(describe(e, path)).append(' ');
        }
        return sb.toString().trim();
    }

    private static String kill(class_310 client, List<String> a) {
        // With no target, this removes every non-player entity, while Minecraft's kill with no
        // argument kills whoever runs it.
        List<class_1297> targets = select(client, a.size() > 1 ? a.get(1) : "@e");
        int killed = 0;
        for (class_1297 e : targets) {
            if (!(e instanceof class_1657)) {
                // Entities are discarded rather than killed, so there are no drops and no death
                // animation as with Minecraft's kill.
                e.discard();
                killed++;
            }
        }
        return "Killed " + killed + " entities";
    }

    private static String clear(class_310 client) {
        // No arguments are read. The client player's whole inventory is always emptied, unlike
        // Minecraft's clear, which takes a target and an item.
        class_1657 player = class_3222.serverSide(client, client.field_1724);
        player.method_31548().clear();
        class_3222.sendUpdates(player);
        return "Cleared the inventory of " + player;
    }

    // ----- entity data

    private static String describe(class_1297 e, String path) {
        List<String[]> fields = new ArrayList<>();
        class_243 p = e.method_19538();
        fields.add(new String[] {"id", '"' + e.method_5864().id() + '"'});
        fields.add(new String[] {"Pos", String.format(Locale.ROOT, "[%.3fd, %.3fd, %.3fd]", p.field_1352, p.field_1351, p.field_1350)});
        class_243 v = e.method_18798();
        fields.add(new String[] {"Motion", String.format(Locale.ROOT, "[%.3fd, %.3fd, %.3fd]", v.field_1352, v.field_1351, v.field_1350)});
        fields.add(new String[] {"Rotation", String.format(Locale.ROOT, "[%.1ff, %.1ff]", e.method_36454(), e.method_36455())});
        fields.add(new String[] {"OnGround", e.method_24828() ? "1b" : "0b"});
        fields.add(new String[] {"Air", Integer.toString(e.method_5669())});
        if (e.getCustomName() != null) {
            fields.add(new String[] {"CustomName", '"' + e.getCustomName() + '"'});
        }
        if (e.method_5854() != null) {
            fields.add(new String[] {"Vehicle", e.method_5854().toString()});
        }
        if (e.hasPassengers()) {
            fields.add(new String[] {"Passengers", e.method_5685().toString()});
        }
        if (e instanceof class_1309 living) {
            fields.add(new String[] {"Health", String.format(Locale.ROOT, "%.1ff", living.getHealth())});
        }
        if (e instanceof AnimalEntity animal) {
            fields.add(new String[] {"Age", Integer.toString(animal.getBreedingAge())});
            fields.add(new String[] {"InLove", animal.isInLove() ? "1b" : "0b"});
        }
        if (e instanceof MobEntity mob && mob.isLeashed()) {
            fields.add(new String[] {"Leash", mob.getLeashHolder().toString()});
        }
        if (e instanceof class_1472 sheep) {
            fields.add(new String[] {"Sheared", sheep.isSheared() ? "1b" : "0b"});
        }
        if (e instanceof class_1321 tameable) {
            fields.add(new String[] {"Tame", tameable.method_6181() ? "1b" : "0b"});
            fields.add(new String[] {"Sitting", tameable.isSitting() ? "1b" : "0b"});
        }
        if (e instanceof class_1496 horse) {
            fields.add(new String[] {"Tame", horse.method_6727() ? "1b" : "0b"});
            fields.add(new String[] {"Temper", Integer.toString(horse.getTemper())});
        }
        if (e instanceof class_1657 player) {
            class_1661 inventory = player.method_31548();
            fields.add(new String[] {"SelectedItemSlot", Integer.toString(inventory.field_7545)});
            StringBuilder items = new StringBuilder("[");
            for (int i = 0; i < inventory.method_5439(); i++) {
                class_1799 stack = inventory.method_5438(i);
                if (!stack.method_7960()) {
                    if (items.length() > 1) {
                        items.append(", ");
                    }
                    items.append("{Slot: ").append(i).append("b, id: \"").append(stack.method_7909().id()).append("\", count: ")
                            .append(stack.method_7947());
                    if (stack.getDamage() > 0) {
                        items.append(", damage: ").append(stack.getDamage());
                    }
                    items.append('}');
                }
            }
            fields.add(new String[] {"Inventory", items.append(']').toString()});
            fields.add(new String[] {"FishHook", String.valueOf(player.field_7513)});
            fields.add(new String[] {"AttackCooldown", String.format(Locale.ROOT, "%.2f", player.method_7261(0.0F))});
            fields.add(new String[] {"OpenScreenHandler", String.valueOf(player.field_7512.field_7763)});
        }
        StringBuilder sb = new StringBuilder(e.toString()).append(" has the following entity data: ");
        // A path matches only a whole top-level key such as Pos. Minecraft paths such as Pos[0] or
        // Inventory[0].id find nothing here and throw.
        if (path != null) {
            for (String[] f : fields) {
                if (f[0].equals(path)) {
                    return sb.append(f[1]).toString();
                }
            }
            throw new IllegalArgumentException("Found no elements matching " + path);
        }
        sb.append('{');
        for (int i = 0; i < fields.size(); i++) {
            sb.append(i == 0 ? "" : ", ").append(fields.get(i)[0]).append(": ").append(fields.get(i)[1]);
        }
        return sb.append('}').toString();
    }

    // ----- parsing

    /** Splits on spaces outside quotes, [] and {}. */
    static List<String> tokenize(String line) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int depth = 0;
        char quote = 0;
        for (char c : line.toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
                cur.append(c);
            } else if (c == '"' || c == '\'') {
                quote = c;
                cur.append(c);
            } else if (c == '[' || c == '{') {
                depth++;
                cur.append(c);
            } else if (c == ']' || c == '}') {
                depth--;
                cur.append(c);
            } else if (Character.isWhitespace(c) && depth == 0) {
                if (cur.length() > 0) {
                    out.add(cur.toString());
                    cur.setLength(0);
                }
            } else {
                cur.append(c);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    private static void need(List<String> a, int n, String usage) {
        if (a.size() < n) {
            throw new IllegalArgumentException("Usage: /" + usage);
        }
    }

    private static String stripNbt(String s) {
        int brace = s.indexOf('{');
        return brace >= 0 ? s.substring(0, brace) : s;
    }

    /** "minecraft:name_tag[custom_name=\"Bob\",damage=3]" (components optional, also {..} tags ignored). */
    private static class_1799 parseItem(String text, int count) {
        String s = stripNbt(text);
        String components = null;
        int bracket = s.indexOf('[');
        if (bracket >= 0) {
            components = s.substring(bracket + 1, s.endsWith("]") ? s.length() - 1 : s.length());
            s = s.substring(0, bracket);
        }
        class_1792 item = class_1802.byId(s);
        if (item == null || item == class_1802.AIR) {
            throw new IllegalArgumentException("Unknown item: " + s);
        }
        class_1799 stack = new class_1799(item, count);
        if (components != null) {
            // Only custom_name, read as bare text, and damage are applied. Other components are
            // dropped without error, while Minecraft reads custom_name as a text component.
            Matcher name = Pattern.compile("custom_name\\s*=\\s*['\"]*([^'\",\\]]+)['\"]*").matcher(components);
            if (name.find()) {
                stack.setCustomName(name.group(1).trim());
            }
            Matcher damage = Pattern.compile("damage\\s*=\\s*(\\d+)").matcher(components);
            if (damage.find()) {
                stack.setDamage(Integer.parseInt(damage.group(1)));
            }
        }
        return stack;
    }

    private static int slotNumber(String slot, String prefix) {
        if (!slot.startsWith(prefix)) {
            throw new IllegalArgumentException("Expected " + prefix + "N, got " + slot);
        }
        return Integer.parseInt(slot.substring(prefix.length()));
    }

    private static Double parseCoordinate(String s, double base) {
        if (s.startsWith("~")) {
            return base + (s.length() > 1 ? Double.parseDouble(s.substring(1)) : 0.0);
        }
        return Double.parseDouble(s);
    }

    private static class_243 parseVec(class_310 client, List<String> a, int i) {
        class_243 base = client.field_1724 == null ? class_243.field_1353 : client.field_1724.method_19538();
        double x = parseCoordinate(a.get(i), base.field_1352);
        double y = parseCoordinate(a.get(i + 1), base.field_1351);
        double z = parseCoordinate(a.get(i + 2), base.field_1350);
        boolean blockX = !a.get(i).contains(".") && !a.get(i).startsWith("~");
        boolean blockZ = !a.get(i + 2).contains(".") && !a.get(i + 2).startsWith("~");
        return new class_243(blockX ? x + 0.5 : x, y, blockZ ? z + 0.5 : z);
    }

    private static class_2338 parsePos(class_310 client, List<String> a, int i) {
        class_243 base = client.field_1724 == null ? class_243.field_1353 : client.field_1724.method_19538();
        return class_2338.method_49637(parseCoordinate(a.get(i), base.field_1352), parseCoordinate(a.get(i + 1), base.field_1351),
                parseCoordinate(a.get(i + 2), base.field_1350));
    }

    /** @s/@p: the player; @e[type=..,limit=..,sort=nearest,distance=..N]: entities (nearest first). */
    private static List<class_1297> select(class_310 client, String selector) {
        // @a yields only the client's player, not every player as in Minecraft, and @r is
        // rejected.
        if (selector.equals("@s") || selector.equals("@p") || selector.equals("@a")) {
            return List.of(client.field_1724);
        }
        if (!selector.startsWith("@e")) {
            throw new IllegalArgumentException("Unknown target " + selector);
        }
        String type = option(selector, "type");
        String limit = option(selector, "limit");
        String distance = option(selector, "distance");
        class_243 from = client.field_1724.method_19538();
        List<class_1297> result = new ArrayList<>();
        for (class_1297 e : world(client).getEntities()) {
            if (e.isRemoved()) {
                continue;
            }
            if (type != null && class_1299.byId(type) != e.method_5864()) {
                continue;
            }
            // The '..' is simply removed, so distance=5.. keeps entities within 5 blocks, where in
            // Minecraft it means at least 5. Options such as name and tag are ignored.
            if (distance != null && e.method_19538().method_1022(from) > Double.parseDouble(distance.replace("..", ""))) {
                continue;
            }
            result.add(e);
        }
        // Entities always come nearest first, while Minecraft's @e sorts arbitrarily unless sort
        // is given.
        result.sort(Comparator.comparingDouble(e -> e.method_19538().method_1025(from)));
        if (limit != null && result.size() > Integer.parseInt(limit)) {
            return new ArrayList<>(result.subList(0, Integer.parseInt(limit)));
        }
        return result;
    }

    private static String option(String selector, String key) {
        Matcher m = Pattern.compile("[\\[,]\\s*" + key + "\\s*=\\s*([^,\\]]+)").matcher(selector);
        return m.find() ? m.group(1).trim() : null;
    }

    // ----- sides

    private static class_1937 world(class_310 client) {
        class_1132 server = client.method_1576();
        return server != null ? server.getOverworld() : client.field_1687;
    }
}
