/*
 * Builds and runs a scrollable editor for the sound configuration in tse.config, which holds
 * categories of sound rules, each rule with item and location keywords, a delay, a keybind, a
 * sneak flag, a sound file and a volume. method_25426 turns the current state into widgets.
 * buildRowList flattens categories and rules into a filtered, pin-ordered list of rows, and only
 * the visible slice gets widgets from renderCategoryRow or renderRuleRow. Each button that changes
 * the configuration calls tse.pushUndo and then method_25426 again, so the widgets and the indices
 * their handlers captured are rebuilt from the new state. Keybind capture takes two steps: a
 * button arms it and snapshots the input, then method_25393 polls GLFW each tick for a newly
 * pressed key or button.
 */
package com.example;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * Holds only view state here (search text, scroll, capture target, per-rule sound searches). The
 * rules themselves live in tse.config and are edited in place.
 */
public class SoundConfigScreen extends class_437 {
    private final class_437 parent;
    /**
     * Category and rule index of the rule whose keybind is being captured. Both are -1 when
     * nothing is being captured, and they are always set and cleared together.
     */
    private int listeningForKeybindIndex = -1;
    private int listeningForKeybindCat = -1;

    /**
     * Mouse button and watched-key states from the previous poll, so method_25393 reacts only to a
     * press that began after capture was armed or since the last tick. Eight entries cover GLFW
     * mouse buttons 0 to 7.
     */
    private final boolean[] prevMouseState = new boolean[8];
    private final Set<Integer> prevKeyState = new HashSet<>();
    /**
     * Index into buildRowList's list of the first visible row. method_25426 clamps it to
     * 0..maxScroll.
     */
    private int scrollOffset = 0;
    /**
     * Vertical layout in pixels: rows start HEADER_HEIGHT from the top, and FOOTER_HEIGHT at the
     * bottom is kept for the two button rows.
     */
    private static final int ROW_HEIGHT = 25;
    private static final int HEADER_HEIGHT = 50;
    private static final int FOOTER_HEIGHT = 65;

    private String searchQuery = "";
    /**
     * Per-rule sound search text, keyed "catIdx_ruleIdx". Entries stay after the search field is
     * closed, so < and > keep filtering by the last query. forgetSoundSearch renumbers the keys
     * when rows are deleted.
     */
    private final Map<String, String> soundSearchMap = new HashMap<>();

    /**
     * Key of the one rule whose row shows the search field instead of the < name > controls, or
     * null when there is none.
     */
    private String activeSoundSearchKey = null;

    public SoundConfigScreen(class_437 parent) {
        super(class_2561.method_43470("TSE Configuration"));
        this.parent = parent;
    }

    /**
     * Display rows: [0=category,1=rule, catIdx, ruleIdx(-1 for category rows)]
     */
    private List<int[]> buildRowList() {
        List<int[]> rows = new ArrayList<>();
        // Lower-cased and trimmed once here; an empty query turns filtering off.
        String q = searchQuery.toLowerCase().trim();
        List<ModConfig.Category> cats = tse.config.categories;
        // Pass 1 collects pinned categories and pass 0 the rest, so pinned ones come first and
        // each group keeps its config order. Example: categories A, B (pinned), C give B, A, C.
        for (int pass = 1; pass >= 0; pass--) {
            for (int ci = 0; ci < cats.size(); ci++) {
                ModConfig.Category cat = cats.get(ci);
                if (pass != (cat.pinned ? 1 : 0)) continue;
                // A category stays if its name contains the query or at least one rule matches.
                // Its rules are filtered again below on their own, so a category found only by
                // name shows its header with no rules unless a rule also matches.
                if (!q.isEmpty() && !cat.name.toLowerCase().contains(q)) {
                    boolean any = false;
                    for (ModConfig.SoundRule r : cat.rules)
                        if (ruleMatchesSearch(r, q)) { any = true; break; }
                    if (!any) continue;
                }
                rows.add(new int[]{0, ci, -1});
                // A collapsed category keeps its header row but adds no rule rows. Rules use the
                // same two-pass pin ordering.
                if (!cat.collapsed) {
                    for (int rpass = 1; rpass >= 0; rpass--) {
                        for (int ri = 0; ri < cat.rules.size(); ri++) {
                            ModConfig.SoundRule rule = cat.rules.get(ri);
                            if (rpass != (rule.pinned ? 1 : 0)) continue;
                            if (!q.isEmpty() && !ruleMatchesSearch(rule, q)) continue;
                            rows.add(new int[]{1, ci, ri});
                        }
                    }
                }
            }
        }
        return rows;
    }

    /**
     * Case-insensitive substring match on item, location, sound file and keybind; the query must
     * already be lower-cased. The keybind is matched as stored, such as "KEY_65", not as its shown
     * label.
     */
    private boolean ruleMatchesSearch(ModConfig.SoundRule r, String q) {
        return r.itemKeyword.toLowerCase().contains(q)
            || r.locationKeyword.toLowerCase().contains(q)
            || r.soundFile.toLowerCase().contains(q)
            || r.keybind.toLowerCase().contains(q);
    }

    /**
     * Number of rows that fit between header and footer, never less than 1. Example: a height of
     * 240 gives (240 - 50 - 65) / 25 = 5.
     */
    private int visibleRows() { return Math.max(1, (this.field_22790 - HEADER_HEIGHT - FOOTER_HEIGHT) / ROW_HEIGHT); }

    /**
     * Largest scrollOffset that still fills the view, or 0 when all rows fit. Example: 12 rows
     * with 5 visible give 7.
     */
    private int maxScroll(List<int[]> rows) { return Math.max(0, rows.size() - visibleRows()); }

    @Override
    protected void method_25426() {
        // This is called again after each change, so it builds the whole widget set from the
        // current state every time.
        this.method_37067();

        int centerX = this.field_22789 / 2;
        // Rows and the left-hand footer buttons are laid out from a fixed left edge 240 px left of
        // center.
        int rowStartX = centerX - 240;

        // Search bar
        class_342 searchBox = new class_342(field_22793, rowStartX, 28, 200, 16, class_2561.method_43473());
        searchBox.method_1852(searchQuery);
        searchBox.method_1887(searchQuery.isEmpty() ? "Search rules/categories..." : "");
        // Each keystroke stores the query, returns to the top and rebuilds. The rebuild also
        // replaces this box with a new one holding the same text.
        searchBox.method_1863(val -> {
            searchQuery = val;
            searchBox.method_1887(val.isEmpty() ? "Search rules/categories..." : "");
            scrollOffset = 0;
            method_25426();
        });
        method_37063(searchBox);

        List<int[]> rows = buildRowList();
        // Clamped here because the row count can shrink between rebuilds, after a search, a
        // collapse, a delete or an undo.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll(rows)));

        // Only the visible slice gets widgets, and y is counted from the top of that slice.
        for (int rowIdx = scrollOffset; rowIdx < Math.min(rows.size(), scrollOffset + visibleRows()); rowIdx++) {
            int[] row = rows.get(rowIdx);
            int catIdx = row[1];
            int ruleIdx = row[2];
            int y = HEADER_HEIGHT + (rowIdx - scrollOffset) * ROW_HEIGHT;
            ModConfig.Category cat = tse.config.categories.get(catIdx);

            if (row[0] == 0) {
                renderCategoryRow(cat, catIdx, y, rowStartX);
            } else {
                renderRuleRow(cat.rules.get(ruleIdx), catIdx, ruleIdx, cat, y, rowStartX);
            }
        }

        int buttonsY = this.field_22790 - FOOTER_HEIGHT + 5;

        // The color is fixed when the widgets are built, so it changes only on the next rebuild.
        int undoColor = tse.canUndo() ? 0xFFFFAA00 : 0xFF555555;
        // Rebuilds only when tse.undo reports that it restored something.
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("↩ Undo").method_27694(s -> s.method_36139(undoColor)),
                btn -> { if (tse.undo()) method_25426(); }
        ).method_46434(rowStartX, buttonsY, 55, 20).method_46431());

        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("+ Category").method_27694(s -> s.method_36139(0xFFFFDD44)),
                btn -> {
                    tse.pushUndo();
                    tse.config.categories.add(new ModConfig.Category("New Category"));
                    // Jumps to the bottom of the list, where a new unpinned category lands when no
                    // search hides it.
                    scrollOffset = maxScroll(buildRowList());
                    method_25426();
                }
        ).method_46434(centerX - 181, buttonsY, 82, 20).method_46431());

        // Reloads the sound list that the < and > buttons cycle through.
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("↺ Sounds"),
                btn -> { tse.refreshAvailableSounds(); method_25426(); }
        ).method_46434(centerX - 94, buttonsY, 65, 20).method_46431());

        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("💬 Chat").method_27694(s -> s.method_36139(0xFF88DDFF)),
                btn -> field_22787.method_1507(new ChatTriggerScreen(this))
        ).method_46434(centerX - 25, buttonsY, 55, 20).method_46431());

        // Only this path calls tse.saveConfig; method_25419 on its own returns to the parent
        // without saving.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Save & Exit"), btn -> {
            tse.saveConfig();
            method_25419();
        }).method_46434(centerX + 34, buttonsY, 85, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("📂 Folder"), btn -> {
            // Opens the sounds folder with explorer.exe. If the process fails to start, the error
            // is printed and otherwise ignored.
            try { new ProcessBuilder("explorer.exe", tse.SOUNDS_DIR.getAbsolutePath()).start(); }
            catch (Exception e) { e.printStackTrace(); }
        }).method_46434(centerX + 123, buttonsY, 63, 20).method_46431());

        int buttonsY2 = buttonsY + 24;
        // Dimmed when voidgloom.enabled is false.
        int vgColor = tse.config.voidgloom.enabled ? 0xFFAA44FF : 0xFF775577;
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("⚙ Voidgloom Helper").method_27694(s -> s.method_36139(vgColor)),
                btn -> field_22787.method_1507(new VoidgloomSettingsScreen(this))
        ).method_46434(rowStartX, buttonsY2, 140, 20).method_46431());
    }

    /**
     * Category row: [📌 pin] [▼/▶ collapse] [name edit] [+ Rule] [X del]
     */
    private void renderCategoryRow(ModConfig.Category cat, int catIdx, int y, int rowStartX) {
        // Pin category
        int pinColor = cat.pinned ? 0xFFFFDD44 : 0xFF555555;
        // Handlers capture cat and catIdx from this build. This holds because every structural
        // change rebuilds the widgets before the next click.
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("📌").method_27694(s -> s.method_36139(pinColor)),
                btn -> { tse.pushUndo(); cat.pinned = !cat.pinned; method_25426(); }
        ).method_46434(rowStartX, y, 16, 20).method_46431());

        this.method_37063(class_4185.method_46430(
                class_2561.method_43470(cat.collapsed ? "▶" : "▼").method_27694(s -> s.method_36139(0xFFFFDD44)),
                btn -> { tse.pushUndo(); cat.collapsed = !cat.collapsed; method_25426(); }
        ).method_46434(rowStartX + 18, y, 15, 20).method_46431());

        // Name edits write straight into cat.name without tse.pushUndo, unlike the buttons.
        class_342 nf = new class_342(field_22793, rowStartX + 36, y, 110, 20, class_2561.method_43473());
        nf.method_1852(cat.name);
        nf.method_1863(val -> cat.name = val);
        this.method_37063(nf);

        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("+ Rule").method_27694(s -> s.method_36139(0xFF00FF88)),
                btn -> {
                    tse.pushUndo();
                    cat.rules.add(new ModConfig.SoundRule("item", "location", 5, true));
                    // Expands the category so the new rule is listed, then scrolls to the bottom
                    // of the list.
                    cat.collapsed = false;
                    scrollOffset = maxScroll(buildRowList());
                    method_25426();
                }
        ).method_46434(rowStartX + 150, y, 52, 20).method_46431());

        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("X 🗑").method_27694(s -> s.method_36139(0xFFFF4444)),
                btn -> {
                    tse.pushUndo();
                    // Removing by index shifts later categories down by one. Capture is cancelled
                    // and the sound-search keys are renumbered before the rebuild, so no stale
                    // index is used.
                    tse.config.categories.remove(catIdx);
                    listeningForKeybindIndex = -1; listeningForKeybindCat = -1;
                    forgetSoundSearch(catIdx, -1);
                    scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll(buildRowList())));
                    method_25426();
                }
        ).method_46434(rowStartX + 206, y, 42, 20).method_46431());
    }

    /**
     * Rule row: indented by 8px relative to category rows.
     * [📌] [ON] [Item] [Loc] [sec] [key] [SNK] [🔍/soundname] [▶] [-] [vol%] [+] [⚙] [🗑]
     */
    private void renderRuleRow(ModConfig.SoundRule rule, int catIdx, int ruleIdx, ModConfig.Category cat, int y, int rowStartX) {
        // x advances by each widget's width plus a small gap. method_25394 repeats these steps for
        // the column labels.
        int x = rowStartX + 8; // indent

        // Pin rule
        int pinColor = rule.pinned ? 0xFFFFDD44 : 0xFF444444;
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("📌").method_27694(s -> s.method_36139(pinColor)),
                btn -> { tse.pushUndo(); rule.pinned = !rule.pinned; method_25426(); }
        ).method_46434(x, y, 16, 20).method_46431());
        x += 18;

        // Toggle
        int tc = rule.enabled ? 0xFF00FF00 : 0xFFFF0000;
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470(rule.enabled ? "ON" : "OFF").method_27694(s -> s.method_36139(tc)),
                btn -> { tse.pushUndo(); rule.enabled = !rule.enabled; method_25426(); }
        ).method_46434(x, y, 35, 20).method_46431());
        x += 38;

        // Item & Loc
        class_342 itemField = new class_342(field_22793, x, y, 58, 20, class_2561.method_43473());
        itemField.method_1852(rule.itemKeyword);
        // Item and location text go straight into the rule without tse.pushUndo.
        itemField.method_1863(val -> rule.itemKeyword = val);
        this.method_37063(itemField);
        x += 61;

        class_342 locField = new class_342(field_22793, x, y, 58, 20, class_2561.method_43473());
        locField.method_1852(rule.locationKeyword);
        locField.method_1863(val -> rule.locationKeyword = val);
        this.method_37063(locField);
        x += 61;

        // Seconds
        class_342 delayField = new class_342(field_22793, x, y, 22, 20, class_2561.method_43473());
        delayField.method_1852(String.valueOf(rule.delaySeconds));
        delayField.method_1863(val -> {
            // Non-digits are stripped first, so "12s" stores 12. An empty result, or a number too
            // large for an int, throws and is ignored, keeping the previous delay.
            try { rule.delaySeconds = Integer.parseInt(val.replaceAll("[^0-9]", "")); }
            catch (Exception ignored) {}
        });
        this.method_37063(delayField);
        x += 26;

        // Keybind
        boolean isListening = listeningForKeybindCat == catIdx && listeningForKeybindIndex == ruleIdx;
        String kbLabel = isListening ? "[key...]" : formatKeybindLabel(rule.keybind);
        int kbColor = isListening ? 0xFFFFFF00 : 0xFFAAAAAA;
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470(kbLabel).method_27694(s -> s.method_36139(kbColor)),
                btn -> {
                    // Clicking toggles capture. Arming snapshots the current input so the mouse
                    // button still held from this click is not read as the new binding. Only one
                    // rule can be armed at a time because the indices are shared.
                    if (isListening) { listeningForKeybindIndex = -1; listeningForKeybindCat = -1; }
                    else { listeningForKeybindCat = catIdx; listeningForKeybindIndex = ruleIdx; }
                    snapshotInputState();
                    method_25426();
                }
        ).method_46434(x, y, 52, 20).method_46431());
        x += 55;

        // SNK
        int snkC = rule.sneakOnly ? 0xFF00FFFF : 0xFF444444;
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("SNK").method_27694(s -> s.method_36139(snkC)),
                btn -> { tse.pushUndo(); rule.sneakOnly = !rule.sneakOnly; method_25426(); }
        ).method_46434(x, y, 28, 20).method_46431());
        x += 31;

        // Sound search
        String soundKey = catIdx + "_" + ruleIdx;
        boolean ssActive = soundKey.equals(activeSoundSearchKey);

        if (ssActive) {
            String sq = soundSearchMap.getOrDefault(soundKey, "");
            class_342 ssf = new class_342(field_22793, x, y, 68, 20, class_2561.method_43473());
            ssf.method_1852(sq);
            ssf.method_1887(sq.isEmpty() ? "search..." : "");
            // Typing only stores the query. It neither rebuilds the widgets nor changes the sound.
            ssf.method_1863(val -> {
                soundSearchMap.put(soundKey, val);
                ssf.method_1887(val.isEmpty() ? "search..." : "");
            });
            this.method_37063(ssf);
            x += 71;

            // Closing hides the field but keeps the query in soundSearchMap, so the arrows still
            // filter by it.
            this.method_37063(class_4185.method_46430(
                    class_2561.method_43470("✕").method_27694(s -> s.method_36139(0xFFFF4444)),
                    btn -> { activeSoundSearchKey = null; method_25426(); }
            ).method_46434(x, y, 13, 20).method_46431());
            x += 16;
        } else {
            // Sound changes from < and > go through cycleSoundIndex without tse.pushUndo.
            this.method_37063(class_4185.method_46430(
                    class_2561.method_43470("<").method_27694(s -> s.method_36139(0xFF888888)),
                    btn -> { cycleSoundIndex(rule, -1, soundKey); method_25426(); }
            ).method_46434(x, y, 13, 20).method_46431());
            x += 13;

            // A label button with a no-op handler that shows the shortened name from
            // getSoundDisplayName.
            class_4185 lbl = class_4185.method_46430(
                    class_2561.method_43470(getSoundDisplayName(rule.soundFile)).method_27694(s -> s.method_36139(0xFFDDDDDD)),
                    btn -> {}
            ).method_46434(x, y, 46, 20).method_46431();
            lbl.field_22763 = false;
            this.method_37063(lbl);
            x += 46;

            this.method_37063(class_4185.method_46430(
                    class_2561.method_43470(">").method_27694(s -> s.method_36139(0xFF888888)),
                    btn -> { cycleSoundIndex(rule, 1, soundKey); method_25426(); }
            ).method_46434(x, y, 13, 20).method_46431());
            x += 16;

            // Opening the search clears any earlier query for this rule.
            this.method_37063(class_4185.method_46430(
                    class_2561.method_43470("🔍").method_27694(s -> s.method_36139(0xFF88AAFF)),
                    btn -> { activeSoundSearchKey = soundKey; soundSearchMap.put(soundKey, ""); method_25426(); }
            ).method_46434(x, y, 14, 20).method_46431());
            x += 17;
        }

        // Plays the rule's sound at its volume and changes nothing.
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("▶").method_27694(s -> s.method_36139(0xFF00FFAA)),
                btn -> tse.playSound(rule.soundFile, rule.volume)
        ).method_46434(x, y, 14, 20).method_46431());
        x += 17;

        // Volume moves in steps of 10, clamped at 0 here and at 200 by the + button.
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("-").method_27694(s -> s.method_36139(0xFFFF8888)),
                btn -> { tse.pushUndo(); rule.volume = Math.max(0, rule.volume - 10); method_25426(); }
        ).method_46434(x, y, 11, 20).method_46431());
        x += 11;

        // Text color comes from volumeColor, so the label shows the range the volume falls in.
        class_4185 vl = class_4185.method_46430(
                class_2561.method_43470(rule.volume + "%").method_27694(s -> s.method_36139(volumeColor(rule.volume))),
                btn -> {}
        ).method_46434(x, y, 32, 20).method_46431();
        vl.field_22763 = false;
        this.method_37063(vl);
        x += 32;

        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("+").method_27694(s -> s.method_36139(0xFF88FF88)),
                btn -> { tse.pushUndo(); rule.volume = Math.min(200, rule.volume + 10); method_25426(); }
        ).method_46434(x, y, 11, 20).method_46431());
        x += 14;

        // ⚙ Per-rule settings (overlay + warning)
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("⚙").method_27694(s -> s.method_36139(0xFFAADDFF)),
                btn -> field_22787.method_1507(new RuleSettingsScreen(this, rule,
                        rule.itemKeyword.isEmpty() ? "Rule " + ruleIdx : rule.itemKeyword))
        ).method_46434(x, y, 16, 20).method_46431());
        x += 19;

        // Delete
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("🗑").method_27694(s -> s.method_36139(0xFFFF3333)),
                btn -> {
                    // Same cleanup as category deletion, but forgetSoundSearch renumbers only the
                    // rules after ruleIdx in this category.
                    tse.pushUndo();
                    cat.rules.remove(ruleIdx);
                    listeningForKeybindIndex = -1; listeningForKeybindCat = -1;
                    forgetSoundSearch(catIdx, ruleIdx);
                    scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll(buildRowList())));
                    method_25426();
                }
        ).method_46434(x, y, 16, 20).method_46431());
    }

    /**
     * Sound search state is keyed "cat_rule". Drops the state of a deleted rule, or of a whole
     * category when ruleIdx is -1, and moves the state of the rules or categories after it up one.
     */
    private void forgetSoundSearch(int catIdx, int ruleIdx) {
        // Works from a copy because the map is rebuilt while the old entries are being read.
        Map<String, String> kept = new HashMap<>(soundSearchMap);
        String active = activeSoundSearchKey;
        soundSearchMap.clear();
        activeSoundSearchKey = null;
        kept.forEach((k, sq) -> {
            int c = Integer.parseInt(k.substring(0, k.indexOf('_')));
            int r = Integer.parseInt(k.substring(k.indexOf('_') + 1));
            // Example of deleting rule 1 of category 0: "0_1" is dropped, "0_2" becomes "0_1", and
            // "1_2" is kept. Deleting category 0 (ruleIdx -1) drops every "0_r" key and turns
            // "1_2" into "0_2".
            if (c == catIdx && (ruleIdx < 0 || r == ruleIdx)) return;
            if (ruleIdx < 0 && c > catIdx) c--;
            if (ruleIdx >= 0 && c == catIdx && r > ruleIdx) r--;
            soundSearchMap.put(c + "_" + r, sq);
            // The open search follows its rule to the new key, or stays closed if its rule was the
            // one deleted.
            if (k.equals(active)) activeSoundSearchKey = c + "_" + r;
        });
    }

    /**
     * Steps rule.soundFile through tse.availableSounds, filtered by this rule's saved search text.
     * If no sound matches, it does nothing.
     */
    private void cycleSoundIndex(ModConfig.SoundRule rule, int delta, String soundKey) {
        String sq = soundSearchMap.getOrDefault(soundKey, "").toLowerCase().trim();
        List<String> sounds = new ArrayList<>();
        for (String s : tse.availableSounds) {
            if (!sq.isEmpty() && !s.toLowerCase().contains(sq)) continue;
            sounds.add(s);
        }
        if (sounds.isEmpty()) return;
        int idx = sounds.indexOf(rule.soundFile);
        // A sound missing from the filtered list starts from index 0, so > picks the second entry
        // and < picks the last.
        if (idx < 0) idx = 0;
        // The double modulo keeps negative steps in range. With 5 sounds, index 0 and delta -1:
        // ((-1 % 5) + 5) % 5 = 4.
        idx = ((idx + delta) % sounds.size() + sounds.size()) % sounds.size();
        rule.soundFile = sounds.get(idx);
    }

    /**
     * Grey at 0, green up to 100, yellow up to 150, orange-red above 150.
     */
    private int volumeColor(int vol) {
        if (vol == 0)   return 0xFF555555;
        if (vol <= 100) return 0xFF88FF88;
        if (vol <= 150) return 0xFFFFDD44;
        return 0xFFFF6644;
    }

    /**
     * Null shows as "Meow", and the "[built-in] " prefix (11 characters) is cut off. Other names
     * lose a .ogg, .wav or .mp3 extension and are shortened. Example: "explosion.ogg" becomes
     * "explosion", then "explos…".
     */
    private String getSoundDisplayName(String f) {
        if (f == null || f.equals("Meow")) return "Meow";
        if (f.startsWith("[built-in] ")) return f.substring(11);
        String low = f.toLowerCase();
        if (low.endsWith(".ogg") || low.endsWith(".wav") || low.endsWith(".mp3"))
            f = f.substring(0, f.lastIndexOf('.'));
        // A name longer than 7 characters keeps its first 6 plus an ellipsis, so the label is at
        // most 7 characters.
        if (f.length() > 7) f = f.substring(0, 6) + "…";
        return f;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        List<int[]> rows = buildRowList();
        // Moves one row per wheel event, whatever its size; a positive vertical amount scrolls up.
        // The event is always consumed and the screen rebuilt.
        scrollOffset = Math.max(0, Math.min(scrollOffset - (int)Math.signum(verticalAmount), maxScroll(rows)));
        method_25426();
        return true;
    }

    /**
     * Records which mouse buttons and watched keys are held right now, the baseline that
     * method_25393 compares against. With no client it does nothing.
     */
    private void snapshotInputState() {
        if (this.field_22787 == null) return;
        long window = this.field_22787.method_22683().method_4490();
        for (int b = 0; b < prevMouseState.length; b++) prevMouseState[b] = GLFW.glfwGetMouseButton(window, b) == GLFW.GLFW_PRESS;
        prevKeyState.clear();
        for (int key : WATCHED_KEYS) if (GLFW.glfwGetKey(window, key) == GLFW.GLFW_PRESS) prevKeyState.add(key);
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // Returns early unless capture is armed and both indices still point at an existing rule.
        if (listeningForKeybindIndex < 0 || listeningForKeybindCat < 0) return;
        if (listeningForKeybindCat >= tse.config.categories.size()) return;
        ModConfig.Category cat = tse.config.categories.get(listeningForKeybindCat);
        if (listeningForKeybindIndex >= cat.rules.size()) return;
        if (this.field_22787 == null) return;
        long window = this.field_22787.method_22683().method_4490();
        ModConfig.SoundRule rule = cat.rules.get(listeningForKeybindIndex);

        // Escape is checked first and only on a fresh press. It cancels capture without changing
        // the binding or pushing undo.
        boolean escNow = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_ESCAPE) == GLFW.GLFW_PRESS;
        if (escNow && !prevKeyState.contains(GLFW.GLFW_KEY_ESCAPE)) {
            listeningForKeybindIndex = -1; listeningForKeybindCat = -1; method_25426(); return;
        }

        String[] mn = {"LEFT_CLICK", "RIGHT_CLICK", "MIDDLE_CLICK"};
        // GLFW buttons 0, 1 and 2 are left, right and middle. Higher buttons are tracked in
        // prevMouseState but cannot be bound.
        for (int b = 0; b < 3; b++) {
            boolean now = GLFW.glfwGetMouseButton(window, b) == GLFW.GLFW_PRESS;
            if (now && !prevMouseState[b]) {
                tse.pushUndo();
                rule.keybind = mn[b];
                listeningForKeybindIndex = -1; listeningForKeybindCat = -1;
                method_25426(); return;
            }
        }

        // Only WATCHED_KEYS can be bound, stored as "KEY_" plus the GLFW code, so A (65) gives
        // "KEY_65". The first fresh press in array order wins.
        for (int key : WATCHED_KEYS) {
            if (key == GLFW.GLFW_KEY_ESCAPE) continue;
            boolean now = GLFW.glfwGetKey(window, key) == GLFW.GLFW_PRESS;
            if (now && !prevKeyState.contains(key)) {
                tse.pushUndo();
                rule.keybind = "KEY_" + key;
                listeningForKeybindIndex = -1; listeningForKeybindCat = -1;
                method_25426(); return;
            }
        }

        // No new press this tick, so the current state is kept. A key held now counts only once it
        // is released and pressed again.
        for (int b = 0; b < prevMouseState.length; b++) prevMouseState[b] = GLFW.glfwGetMouseButton(window, b) == GLFW.GLFW_PRESS;
        prevKeyState.clear();
        for (int key : WATCHED_KEYS) if (GLFW.glfwGetKey(window, key) == GLFW.GLFW_PRESS) prevKeyState.add(key);
    }

    /**
     * Turns a stored keybind into a short button label. Click names become LMB, RMB or MMB, and
     * "KEY_n" goes through getKeyName. Anything else is shown unchanged, including a "KEY_" value
     * whose suffix is not a number.
     */
    private String formatKeybindLabel(String keybind) {
        return switch (keybind) {
            case "RIGHT_CLICK"  -> "RMB";
            case "LEFT_CLICK"   -> "LMB";
            case "MIDDLE_CLICK" -> "MMB";
            default -> {
                if (keybind.startsWith("KEY_")) {
                    try { yield getKeyName(Integer.parseInt(keybind.substring(4))); }
                    catch (Exception e) { yield keybind; }
                }
                yield keybind;
            }
        };
    }

    /**
     * GLFW codes for letters and digits equal their ASCII characters, so a cast gives the label,
     * and F1–F12 and keypad 0–9 are contiguous ranges. Example: GLFW_KEY_F5 gives "F" + 5 = "F5".
     * Any other code shows as "K:" plus the number.
     */
    private String getKeyName(int keyCode) {
        return switch (keyCode) {
            case GLFW.GLFW_KEY_SPACE   -> "Space";
            case GLFW.GLFW_KEY_ENTER   -> "Enter";
            case GLFW.GLFW_KEY_TAB     -> "Tab";
            case GLFW.GLFW_KEY_BACKSPACE -> "Back";
            case GLFW.GLFW_KEY_UP      -> "Up";
            case GLFW.GLFW_KEY_DOWN    -> "Down";
            case GLFW.GLFW_KEY_LEFT    -> "Left";
            case GLFW.GLFW_KEY_RIGHT   -> "Right";
            case GLFW.GLFW_KEY_LEFT_SHIFT   -> "LShift";
            case GLFW.GLFW_KEY_RIGHT_SHIFT  -> "RShift";
            case GLFW.GLFW_KEY_LEFT_CONTROL -> "LCtrl";
            case GLFW.GLFW_KEY_RIGHT_CONTROL-> "RCtrl";
            case GLFW.GLFW_KEY_LEFT_ALT     -> "LAlt";
            case GLFW.GLFW_KEY_RIGHT_ALT    -> "RAlt";
            case GLFW.GLFW_KEY_SEMICOLON -> ";";
            case GLFW.GLFW_KEY_COMMA     -> ",";
            case GLFW.GLFW_KEY_PERIOD    -> ".";
            case GLFW.GLFW_KEY_SLASH     -> "/";
            case GLFW.GLFW_KEY_MINUS     -> "-";
            case GLFW.GLFW_KEY_EQUAL     -> "=";
            default -> {
                if (keyCode >= GLFW.GLFW_KEY_A && keyCode <= GLFW.GLFW_KEY_Z)      yield String.valueOf((char) keyCode);
                if (keyCode >= GLFW.GLFW_KEY_0 && keyCode <= GLFW.GLFW_KEY_9)      yield String.valueOf((char) keyCode);
                if (keyCode >= GLFW.GLFW_KEY_F1 && keyCode <= GLFW.GLFW_KEY_F12)   yield "F" + (keyCode - GLFW.GLFW_KEY_F1 + 1);
                if (keyCode >= GLFW.GLFW_KEY_KP_0 && keyCode <= GLFW.GLFW_KEY_KP_9) yield "NP" + (keyCode - GLFW.GLFW_KEY_KP_0);
                yield "K:" + keyCode;
            }
        };
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The background is drawn before super so the widgets appear over it. Text drawn after
        // super lands on top of the widgets.
        this.method_52752(context);
        super.method_25394(context, mouseX, mouseY, delta);

        int cx = this.field_22789 / 2;

        long time = System.currentTimeMillis();
        // The hue cycles once every 3000 ms at fixed saturation and brightness.
        int rc = Color.HSBtoRGB((time % 3000) / 3000f, 0.8f, 1f);
        class_2561 header = class_2561.method_43470("TSE MOD BY Kestrel")
                .method_36136(class_2583.field_24360.method_10982(true)).get(0);
        context.method_51448().pushMatrix();
        // Because of the 1.5 scale, the center x is divided by 1.5 so the title stays centered on
        // screen.
        context.method_51448().scale(1.5f, 1.5f);
        context.method_27534(this.field_22793, header, (int)(cx / 1.5f), 2, rc);
        context.method_51448().popMatrix();

        // Column labels start at the ON toggle (left edge + 8 indent + 18 pin). For the first
        // columns they advance by the same steps renderRuleRow uses for its widgets.
        int rx = cx - 240 + 26;
        context.method_25303(this.field_22793, "ON",    rx, HEADER_HEIGHT - 12, 0xFFA0A0A0); rx += 38;
        context.method_25303(this.field_22793, "Item",  rx, HEADER_HEIGHT - 12, 0xFFA0A0A0); rx += 61;
        context.method_25303(this.field_22793, "Loc",   rx, HEADER_HEIGHT - 12, 0xFFA0A0A0); rx += 61;
        context.method_25303(this.field_22793, "Sec",   rx, HEADER_HEIGHT - 12, 0xFFA0A0A0); rx += 26;
        context.method_25303(this.field_22793, "Key",   rx, HEADER_HEIGHT - 12, 0xFFA0A0A0); rx += 55;
        context.method_25303(this.field_22793, "",      rx, HEADER_HEIGHT - 12, 0xFF00FFFF); rx += 31;
        context.method_25303(this.field_22793, "Sound", rx + 13, HEADER_HEIGHT - 12, 0xFFA0A0A0); rx += 100;
        context.method_25303(this.field_22793, "Vol",   rx + 11, HEADER_HEIGHT - 12, 0xFFA0A0A0); rx += 57;
        context.method_25303(this.field_22793, "",      rx, HEADER_HEIGHT - 12, 0xFFAADDFF);

        // Scroll indicator
        List<int[]> rows = buildRowList();
        // Shown only when not all rows fit; for example, offset 3 with 12 rows reads "▲▼ 4/12".
        if (maxScroll(rows) > 0) {
            String st = "▲▼ " + (scrollOffset + 1) + "/" + rows.size();
            context.method_25303(this.field_22793, st, this.field_22789 - 65, HEADER_HEIGHT - 12, 0xFF888888);
        }

        context.method_25300(this.field_22793,
            "⚙ = overlay & warning settings   SNK = only fire when sneaking   Use & for colors",
            cx, this.field_22790 - FOOTER_HEIGHT - 8, 0xFF446688);

        // Shown only while a keybind capture is armed.
        if (listeningForKeybindIndex >= 0) {
            context.method_25300(this.field_22793,
                "Press any key or mouse button... [ESC = cancel]",
                cx, this.field_22790 - 8, 0xFFFFFF00);
        }
    }

    /**
     * Keys that snapshotInputState and method_25393 poll; a key not in this list cannot be
     * captured as a binding.
     */
    private static final int[] WATCHED_KEYS = {
        GLFW.GLFW_KEY_A, GLFW.GLFW_KEY_B, GLFW.GLFW_KEY_C, GLFW.GLFW_KEY_D,
        GLFW.GLFW_KEY_E, GLFW.GLFW_KEY_F, GLFW.GLFW_KEY_G, GLFW.GLFW_KEY_H,
        GLFW.GLFW_KEY_I, GLFW.GLFW_KEY_J, GLFW.GLFW_KEY_K, GLFW.GLFW_KEY_L,
        GLFW.GLFW_KEY_M, GLFW.GLFW_KEY_N, GLFW.GLFW_KEY_O, GLFW.GLFW_KEY_P,
        GLFW.GLFW_KEY_Q, GLFW.GLFW_KEY_R, GLFW.GLFW_KEY_S, GLFW.GLFW_KEY_T,
        GLFW.GLFW_KEY_U, GLFW.GLFW_KEY_V, GLFW.GLFW_KEY_W, GLFW.GLFW_KEY_X,
        GLFW.GLFW_KEY_Y, GLFW.GLFW_KEY_Z,
        GLFW.GLFW_KEY_0, GLFW.GLFW_KEY_1, GLFW.GLFW_KEY_2, GLFW.GLFW_KEY_3,
        GLFW.GLFW_KEY_4, GLFW.GLFW_KEY_5, GLFW.GLFW_KEY_6, GLFW.GLFW_KEY_7,
        GLFW.GLFW_KEY_8, GLFW.GLFW_KEY_9,
        GLFW.GLFW_KEY_F1,  GLFW.GLFW_KEY_F2,  GLFW.GLFW_KEY_F3,  GLFW.GLFW_KEY_F4,
        GLFW.GLFW_KEY_F5,  GLFW.GLFW_KEY_F6,  GLFW.GLFW_KEY_F7,  GLFW.GLFW_KEY_F8,
        GLFW.GLFW_KEY_F9,  GLFW.GLFW_KEY_F10, GLFW.GLFW_KEY_F11, GLFW.GLFW_KEY_F12,
        GLFW.GLFW_KEY_SPACE, GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_TAB, GLFW.GLFW_KEY_BACKSPACE,
        GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_LEFT_ALT,
        GLFW.GLFW_KEY_RIGHT_SHIFT, GLFW.GLFW_KEY_RIGHT_CONTROL, GLFW.GLFW_KEY_RIGHT_ALT,
        GLFW.GLFW_KEY_KP_0, GLFW.GLFW_KEY_KP_1, GLFW.GLFW_KEY_KP_2, GLFW.GLFW_KEY_KP_3,
        GLFW.GLFW_KEY_KP_4, GLFW.GLFW_KEY_KP_5, GLFW.GLFW_KEY_KP_6, GLFW.GLFW_KEY_KP_7,
        GLFW.GLFW_KEY_KP_8, GLFW.GLFW_KEY_KP_9,
        GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_DOWN, GLFW.GLFW_KEY_UP,
        GLFW.GLFW_KEY_CAPS_LOCK, GLFW.GLFW_KEY_SCROLL_LOCK, GLFW.GLFW_KEY_NUM_LOCK,
        GLFW.GLFW_KEY_PRINT_SCREEN, GLFW.GLFW_KEY_PAUSE, 285,
        GLFW.GLFW_KEY_COMMA, GLFW.GLFW_KEY_PERIOD, GLFW.GLFW_KEY_SLASH,
        GLFW.GLFW_KEY_SEMICOLON, GLFW.GLFW_KEY_LEFT_BRACKET, GLFW.GLFW_KEY_RIGHT_BRACKET,
        GLFW.GLFW_KEY_MINUS, GLFW.GLFW_KEY_EQUAL, GLFW.GLFW_KEY_GRAVE_ACCENT
    };

    /**
     * While a keybind is being captured, Esc is left to method_25393, which cancels the capture.
     */
    @Override
    public boolean method_25422() { return listeningForKeybindIndex < 0; }

    /**
     * Returns to the parent screen. This method saves nothing itself, so only Save & Exit writes
     * the config before leaving.
     */
    @Override
    public void method_25419() { this.field_22787.method_1507(parent); }
}
