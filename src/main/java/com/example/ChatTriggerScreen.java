/*
 * Builds a scrollable editor for the chat-trigger rules in tse.config.chatRules, with a search
 * bar, one row of controls per rule, and a row of footer actions. Most handlers that change state
 * do not patch widgets in place; they call method_25426 again, which clears the screen and
 * rebuilds every row from filteredRules(), scrollOffset and the sound-search state. Each row is
 * placed by its position in the filtered, pin-sorted list, but it is removed and keyed in the
 * sound-search map by its index in the config list. render draws the title, column headers and
 * scroll position over the widgets, and closing returns to the parent screen.
 */
package com.example;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class ChatTriggerScreen extends class_437 {

    private final class_437 parent;
    /**
     * Index into filteredRules() of the first row shown; clamped to 0..maxScroll() on every
     * rebuild, scroll and delete.
     */
    private int scrollOffset = 0;
    private static final int ROW_HEIGHT = 25;
    /**
     * Rows start at y = HEADER_HEIGHT, and the bottom FOOTER_HEIGHT pixels are kept for the action
     * buttons.
     */
    private static final int HEADER_HEIGHT = 50;
    private static final int FOOTER_HEIGHT = 55;

    /**
     * The raw text is kept so the field shows exactly what was typed after each rebuild; it is
     * lower-cased and trimmed only when filtering.
     */
    private String searchQuery = "";
    /**
     * Recreated on every rebuild, with its text restored from searchQuery.
     */
    private class_342 searchField;

    // Per-row sound search: maps rule index -> current search string
    private final Map<Integer, String> soundSearchMap = new HashMap<>();
    /**
     * Holds a config index, not a filtered position, so the open search stays with its rule when
     * filtering or pinning moves the row; -1 means none is open.
     */
    private int activeSoundSearchIdx = -1; // which rule row has its sound search open

    /**
     * parent is the screen that method_25419 switches back to.
     */
    public ChatTriggerScreen(class_437 parent) {
        super(class_2561.method_43470("TSE Chat Triggers"));
        this.parent = parent;
    }

    // Returns filtered then sorted list: pinned first (original order), then non-pinned
    private List<ModConfig.ChatRule> filteredRules() {
        // Matching is case-insensitive on either the keyword or the sound file name, and an empty
        // query keeps every rule. Two passes keep the config order inside each group without a
        // sort, e.g. config [A, B(pinned), C] yields [B, A, C].
        String q = searchQuery.toLowerCase().trim();
        List<ModConfig.ChatRule> result = new ArrayList<>();

        // Pinned rules first — preserve their original order in the list
        for (ModConfig.ChatRule r : tse.config.chatRules) {
            if (r.pinned && (q.isEmpty() || r.messageKeyword.toLowerCase().contains(q)
                    || r.soundFile.toLowerCase().contains(q))) {
                result.add(r);
            }
        }
        // Then non-pinned rules — also preserve original order
        for (ModConfig.ChatRule r : tse.config.chatRules) {
            if (!r.pinned && (q.isEmpty() || r.messageKeyword.toLowerCase().contains(q)
                    || r.soundFile.toLowerCase().contains(q))) {
                result.add(r);
            }
        }
        return result;
    }

    private int visibleRows() {
        // Space between header and footer divided by row height, never less than 1; e.g. height
        // 240 gives (240 - 50 - 55) / 25 = 5 rows.
        return Math.max(1, (this.field_22790 - HEADER_HEIGHT - FOOTER_HEIGHT) / ROW_HEIGHT);
    }

    private int maxScroll() {
        // Largest offset that still fills the view, e.g. 12 matches with 5 visible rows gives 7,
        // and fewer matches than rows gives 0. Each call filters the rules again.
        return Math.max(0, filteredRules().size() - visibleRows());
    }

    @Override
    protected void method_25426() {
        // Drops the previous build's widgets so that calling this again does not stack duplicates.
        this.method_37067();
        // Re-clamp, because the window size, search text or rule count may have changed since the
        // last build.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));

        int cx = this.field_22789 / 2;

        // Each row is laid out left to right from this x, and x advances after each widget by its
        // width plus a small gap.
        int rowStartX = cx - 227;

        // Search bar at top
        searchField = new class_342(this.field_22793, rowStartX, 28, 200, 16, class_2561.method_43473());
        searchField.method_1852(searchQuery);
        searchField.method_1887(searchQuery.isEmpty() ? "Search chat rules..." : "");
        // Each keystroke resets to the top and rebuilds, since the filtered list and its length
        // change.
        searchField.method_1863(val -> {
            searchQuery = val;
            searchField.method_1887(val.isEmpty() ? "Search chat rules..." : "");
            scrollOffset = 0;
            method_25426();
        });
        this.method_37063(searchField);

        List<ModConfig.ChatRule> rules = filteredRules();
        // Exclusive end, e.g. 12 rules, offset 7 and 5 visible rows draw positions 7 through 11.
        int visEnd = Math.min(rules.size(), scrollOffset + visibleRows());

        for (int i = scrollOffset; i < visEnd; i++) {
            ModConfig.ChatRule rule = rules.get(i);
            // Find the real index in config for removal
            int realIdx = tse.config.chatRules.indexOf(rule);
            // Offset from the first shown row: the row at scrollOffset sits at y 50, the next one
            // at y 75.
            int rowY = HEADER_HEIGHT + ((i - scrollOffset) * ROW_HEIGHT);
            int x = rowStartX;

            // 1. Pin button
            int pinColor = rule.pinned ? 0xFFFFDD44 : 0xFF444444;
            // Toggling the pin and rebuilding moves the row between the pinned and unpinned
            // groups.
            this.method_37063(class_4185.method_46430(class_2561.method_43470("📌").method_27694(s -> s.method_36139(pinColor)), btn -> {
                tse.pushUndo();
                rule.pinned = !rule.pinned;
                method_25426();
            }).method_46434(x, rowY, 16, 20).method_46431());
            x += 19;

            // 2. Active toggle
            int tColor = rule.enabled ? 0xFF00FF00 : 0xFFFF0000;
            this.method_37063(class_4185.method_46430(class_2561.method_43470(rule.enabled ? "ON" : "OFF").method_27694(s -> s.method_36139(tColor)), btn -> {
                tse.pushUndo();
                rule.enabled = !rule.enabled;
                method_25426();
            }).method_46434(x, rowY, 35, 20).method_46431());
            x += 38;

            // 3. Message keyword
            class_342 kwField = new class_342(this.field_22793, x, rowY, 140, 20, class_2561.method_43473());
            kwField.method_1852(rule.messageKeyword);
            kwField.method_1887(rule.messageKeyword.isEmpty() ? "chat message keyword..." : "");
            kwField.method_1863(val -> {
                rule.messageKeyword = val;
                kwField.method_1887(val.isEmpty() ? "chat message keyword..." : "");
            });
            this.method_37063(kwField);
            x += 143;

            // 4. Exact match button
            int exColor = rule.exactMatch ? 0xFF88FFFF : 0xFF555555;
            this.method_37063(class_4185.method_46430(class_2561.method_43470("EX").method_27694(s -> s.method_36139(exColor)), btn -> {
                tse.pushUndo();
                rule.exactMatch = !rule.exactMatch;
                method_25426();
            }).method_46434(x, rowY, 22, 20).method_46431());
            x += 25;

            // 4b. System-only toggle (server/system messages, not player chat)
            int sysColor = rule.systemOnly ? 0xFFFF88FF : 0xFF555555;
            this.method_37063(class_4185.method_46430(class_2561.method_43470("SYS").method_27694(s -> s.method_36139(sysColor)), btn -> {
                tse.pushUndo();
                rule.systemOnly = !rule.systemOnly;
                method_25426();
            }).method_46434(x, rowY, 28, 20).method_46431());
            x += 31;

            // 5. Sound selector
            boolean soundSearchActive = (activeSoundSearchIdx == realIdx);
            if (soundSearchActive) {
                // Show sound search field instead of < name >
                String sq = soundSearchMap.getOrDefault(realIdx, "");
                class_342 sf = new class_342(this.field_22793, x, rowY, 88, 20, class_2561.method_43473());
                sf.method_1852(sq);
                sf.method_1887(sq.isEmpty() ? "search sounds..." : "");
                // Typing only records the query; the rule's sound changes only when < or > is
                // pressed after the search is closed.
                sf.method_1863(val -> {
                    soundSearchMap.put(realIdx, val);
                    sf.method_1887(val.isEmpty() ? "search sounds..." : "");
                });
                this.method_37063(sf);
                x += 91;
                // X button to close sound search
                this.method_37063(class_4185.method_46430(class_2561.method_43470("✕").method_27694(s -> s.method_36139(0xFFFF4444)), btn -> {
                    activeSoundSearchIdx = -1;
                    method_25426();
                }).method_46434(x, rowY, 14, 20).method_46431());
                x += 17;
            } else {
                // Show the standard < name > selector
                this.method_37063(class_4185.method_46430(class_2561.method_43470("<").method_27694(s -> s.method_36139(0xFF888888)), btn -> {
                    // Steps through the sounds that match this row's saved query, not through the
                    // whole list.
                    cycleSoundIndex(rule, -1, realIdx);
                    method_25426();
                }).method_46434(x, rowY, 13, 20).method_46431());
                x += 13;

                class_4185 lbl = this.method_37063(class_4185.method_46430(
                        class_2561.method_43470(getSoundDisplayName(rule.soundFile)).method_27694(s -> s.method_36139(0xFFDDDDDD)),
                        btn -> {}
                ).method_46434(x, rowY, 60, 20).method_46431());
                // Disabled, so the button only displays the name and cannot be clicked.
                lbl.field_22763 = false;
                x += 60;

                this.method_37063(class_4185.method_46430(class_2561.method_43470(">").method_27694(s -> s.method_36139(0xFF888888)), btn -> {
                    cycleSoundIndex(rule, 1, realIdx);
                    method_25426();
                }).method_46434(x, rowY, 13, 20).method_46431());
                x += 16;

                // Magnifier button to open sound search
                this.method_37063(class_4185.method_46430(class_2561.method_43470("🔍").method_27694(s -> s.method_36139(0xFF88AAFF)), btn -> {
                    activeSoundSearchIdx = realIdx;
                    // Opening the search starts from an empty query, which discards any query this
                    // row had before.
                    soundSearchMap.put(realIdx, "");
                    method_25426();
                }).method_46434(x, rowY, 16, 20).method_46431());
                x += 19;
            }

            // 6. Test button
            this.method_37063(class_4185.method_46430(class_2561.method_43470("▶").method_27694(s -> s.method_36139(0xFF00FFAA)), btn -> {
                // Plays the current sound and volume for preview; nothing is pushed to undo or
                // saved.
                tse.playSound(rule.soundFile, rule.volume);
            }).method_46434(x, rowY, 14, 20).method_46431());
            x += 17;

            // 7. Volume controls
            this.method_37063(class_4185.method_46430(class_2561.method_43470("-").method_27694(s -> s.method_36139(0xFFFF8888)), btn -> {
                tse.pushUndo();
                // Volume moves in steps of 10 and is kept within 0..200, e.g. 5 minus 10 clamps to
                // 0.
                rule.volume = Math.max(0, rule.volume - 10);
                method_25426();
            }).method_46434(x, rowY, 11, 20).method_46431());
            x += 11;

            class_4185 volLbl = this.method_37063(class_4185.method_46430(
                    class_2561.method_43470(rule.volume + "%").method_27694(s -> s.method_36139(volumeColor(rule.volume))),
                    btn -> {}
            ).method_46434(x, rowY, 34, 20).method_46431());
            volLbl.field_22763 = false;
            x += 34;

            this.method_37063(class_4185.method_46430(class_2561.method_43470("+").method_27694(s -> s.method_36139(0xFF88FF88)), btn -> {
                tse.pushUndo();
                rule.volume = Math.min(200, rule.volume + 10);
                method_25426();
            }).method_46434(x, rowY, 11, 20).method_46431());
            x += 14;

            // 8. Delete
            this.method_37063(class_4185.method_46430(class_2561.method_43470("🗑").method_27694(s -> s.method_36139(0xFFFF3333)), btn -> {
                tse.pushUndo();
                // realIdx is an int, so this removes by position. Scroll is clamped again because
                // the list just got shorter.
                tse.config.chatRules.remove(realIdx);
                // Sound search state is keyed by rule index, so later rules' state moves up one.
                soundSearchMap.remove(realIdx);
                // Keys above the deleted index move down by one. The bound is the new size, which
                // equals the old last index, so every old key gets visited, e.g. deleting 2 of 5
                // moves key 3 to 2 and key 4 to 3.
                for (int r = realIdx + 1; r <= tse.config.chatRules.size(); r++) {
                    String sq = soundSearchMap.remove(r);
                    if (sq != null) soundSearchMap.put(r - 1, sq);
                }
                // Closes the search if its rule was deleted, shifts its index down by one if that
                // rule came after the deleted one, and leaves it alone otherwise.
                activeSoundSearchIdx = activeSoundSearchIdx == realIdx ? -1 : activeSoundSearchIdx > realIdx ? activeSoundSearchIdx - 1 : activeSoundSearchIdx;
                scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
                method_25426();
            }).method_46434(x, rowY, 16, 20).method_46431());
        }

        // Footer buttons
        int actionY = this.field_22790 - FOOTER_HEIGHT + 5;
        // Greyed out when tse.canUndo() is false; the button stays clickable.
        int undoColor = tse.canUndo() ? 0xFFFFAA00 : 0xFF555555;
        this.method_37063(class_4185.method_46430(class_2561.method_43470("↩ Undo").method_27694(s -> s.method_36139(undoColor)), btn -> {
            // Rebuilds only when undo reports that something changed.
            if (tse.undo()) method_25426();
        }).method_46434(cx - 200, actionY, 58, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("+ Add Rule").method_27694(s -> s.method_36139(0xFF00FF88)), btn -> {
            tse.pushUndo();
            tse.config.chatRules.add(new ModConfig.ChatRule());
            // Scrolls to the end of the filtered list, where the new rule appears if it is
            // unpinned and matches the search.
            scrollOffset = maxScroll();
            method_25426();
        }).method_46434(cx - 135, actionY, 80, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("↺ Sounds"), btn -> {
            // The rebuild redraws the sound labels after the sound list is refreshed.
            tse.refreshAvailableSounds();
            method_25426();
        }).method_46434(cx - 50, actionY, 65, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Save & Back"), btn -> {
            // Only this button saves; method_25419 on its own returns to the parent screen without
            // saving.
            tse.saveConfig();
            this.method_25419();
        }).method_46434(cx + 20, actionY, 85, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("📂 Sounds Folder"), btn -> {
            // Launches explorer.exe on the sounds folder; a failure is only printed to the error
            // stream.
            try { new ProcessBuilder("explorer.exe", tse.SOUNDS_DIR.getAbsolutePath()).start(); } catch (Exception e) { e.printStackTrace(); }
        }).method_46434(cx + 110, actionY, 110, 20).method_46431());
    }

    /**
     * Steps the rule's sound through tse.availableSounds, filtered by that row's saved query. If
     * the current sound is not in the filtered list, counting starts at 0, so > selects the second
     * entry. The double modulo keeps the index non-negative, e.g. index 0, delta -1 and 4 sounds
     * give ((-1 % 4) + 4) % 4 = 3, which wraps to the last entry. If nothing matches, the sound is
     * left unchanged.
     */
    private void cycleSoundIndex(ModConfig.ChatRule rule, int delta, int ruleIdx) {
        String sq = soundSearchMap.getOrDefault(ruleIdx, "").toLowerCase().trim();
        List<String> sounds = new ArrayList<>();
        for (String s : tse.availableSounds) {
            if (sq.isEmpty() || s.toLowerCase().contains(sq)) sounds.add(s);
        }
        if (sounds.isEmpty()) return;
        int idx = sounds.indexOf(rule.soundFile);
        if (idx < 0) idx = 0;
        idx = ((idx + delta) % sounds.size() + sounds.size()) % sounds.size();
        rule.soundFile = sounds.get(idx);
    }

    private int volumeColor(int vol) {
        // 0 is grey, 1..100 green, 101..150 yellow, and anything above 150 orange.
        if (vol == 0) return 0xFF555555;
        if (vol <= 100) return 0xFF88FF88;
        if (vol <= 150) return 0xFFFFDD44;
        return 0xFFFF6644;
    }

    private String getSoundDisplayName(String name) {
        // A null name and "Meow" both display as "Meow".
        if (name == null || name.equals("Meow")) return "Meow";
        String low = name.toLowerCase();
        if (low.endsWith(".ogg") || low.endsWith(".wav") || low.endsWith(".mp3")) {
            // Strips only the .ogg, .wav or .mp3 extension; other dotted names stay whole.
            name = name.substring(0, name.lastIndexOf('.'));
        }
        // Names longer than 8 characters become 7 characters plus an ellipsis, e.g. "thunderclap"
        // becomes "thunder…".
        if (name.length() > 8) name = name.substring(0, 7) + "…";
        return name;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Moves one row per scroll event whatever the amount; a positive vertical amount scrolls
        // up, and 0 leaves the offset in place. Returns true to report the scroll as handled.
        scrollOffset = Math.max(0, Math.min(scrollOffset - (int) Math.signum(verticalAmount), maxScroll()));
        method_25426();
        return true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The background is drawn before the widgets so that it sits under them.
        this.method_52752(context);
        super.method_25394(context, mouseX, mouseY, delta);

        int cx = this.field_22789 / 2;

        long time = System.currentTimeMillis();
        // Hue cycles every 3000 ms, e.g. time % 3000 = 1500 gives hue 0.5.
        int rainbow = Color.HSBtoRGB((time % 3000) / 3000f, 0.8f, 1.0f);
        class_2561 title = class_2561.method_43470("TSE Chat Triggers").method_36136(class_2583.field_24360.method_10982(true)).get(0);
        context.method_51448().pushMatrix();
        // Under the 1.5x scale, the centre x is divided by 1.5 so that the title still lands on
        // cx; the pop afterwards keeps later text unscaled.
        context.method_51448().scale(1.5f, 1.5f);
        context.method_27534(this.field_22793, title, (int) (cx / 1.5f), 2, rainbow);
        context.method_51448().popMatrix();

        // These header offsets repeat the row layout's advances (19, 38, 143, 25, 31) so the
        // titles sit over their columns, and they must change together with the row widths.
        int hx = cx - 227;
        context.method_25303(this.field_22793, " ", hx, 38, 0xFFFFDD44); hx += 19;
        context.method_25303(this.field_22793, "ON", hx, 38, 0xFFA0A0A0); hx += 38;
        context.method_25303(this.field_22793, "Message Keyword", hx, 38, 0xFFA0A0A0); hx += 143;
        context.method_25303(this.field_22793, "", hx, 38, 0xFF88FFFF); hx += 25;
        context.method_25303(this.field_22793, "", hx, 38, 0xFFFF88FF); hx += 31;
        context.method_25303(this.field_22793, "Sound", hx + 13, 38, 0xFFA0A0A0); hx += 108;
        context.method_25303(this.field_22793, "Vol", hx + 11, 38, 0xFFA0A0A0);

        if (maxScroll() > 0) {
            // Shows the first visible row, counted from 1, over the filtered total, e.g. offset 7
            // of 12 shows "▲▼ 8/12".
            String st = "▲▼ " + (scrollOffset + 1) + "/" + filteredRules().size();
            context.method_25303(this.field_22793, st, this.field_22789 - 65, 38, 0xFF888888);
        }

        context.method_25300(this.field_22793, "EX = exact match only   SYS = system/server messages only", cx, this.field_22790 - FOOTER_HEIGHT - 10, 0xFF555555);
    }

    @Override
    public void method_25419() {
        // Switches back to the screen passed to the constructor; the config is not saved here.
        this.field_22787.method_1507(parent);
    }
}
