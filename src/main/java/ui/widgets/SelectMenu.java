package ui.widgets;

import ascii.figure.Cell;
import game.core.SoundManager;
import java.util.Vector;
import s0.i_2;

/**
 * Vertical menu of widgets; only s0.a_2 and s0.h_2 widgets can be selected by keys or pointer.
 */
public class SelectMenu extends r0.e_2 {

    private class MenuItem {
        r0.b_2 widget;
        String label;
        s0.b_2 actor;

        MenuItem(r0.b_2 widget, String label) {
            this.widget = widget;
            this.label = label;
        }
    }

    private boolean isSelectable(r0.b_2 w) {
        return w != null && (w instanceof s0.a_2 || w instanceof s0.h_2);
    }

    private r0.b_2 header;
    private final i_2 titleArea = new i_2();
    private final i_2 menuBox = new i_2();

    private final Vector<MenuItem> items = new Vector<>();
    /**
     * Filled only on desktop, one entry per item in item order; the selected entry holds the
     * cursor.
     */
    private final Vector<s0.b_2> itemActors = new Vector<>();
    /**
     * Indices into items of the selectable widgets. selectedIndex indexes this list, not items,
     * and -1 means nothing is selected.
     */
    private final Vector<Integer> selectable = new Vector<>();

    private final double unit;
    private final boolean showFree;
    private boolean fancyBorders;

    private int spacing = 1;
    private int headerIndent = 2;
    private int topOffset = 0;

    private int selectedIndex = -1;
    private boolean soundEnabled = true;

    private final boolean isDesktop;
    private final t0.b_2 clickListener;

    /**
     * Read when a labeled item is added, so changing these does not recolor existing items.
     */
    Cell.Color labelColor = Cell.Color.LightGray;
    Cell.Color highlightColor = Cell.Color.Cyan;

    private final r0.b_2 cursor;

    public SelectMenu(double unit, boolean showFree, boolean fancyBorders) {
        this.unit = unit;
        this.showFree = showFree;
        this.fancyBorders = fancyBorders;
        this.isDesktop = h0.i_2.a.b() == h0.c_2.a_2.Desktop;

        titleArea.O0(false);
        titleArea.U0().T0();
        titleArea.l1(0);
        titleArea.m1(0);

        menuBox.O0(true);
        menuBox.U0().T0();
        menuBox.l1(0);
        menuBox.m1(0);

        t0(menuBox);

        clickListener = new t0.b_2() {
            @Override
            public boolean i(r0.f_2 event, float x, float y, int pointIndex, int button) {
                SoundManager.getInstance().playSound("menu_select");
                return false;
            }
        };

        cursor = new TextLine("[]>", showFree);

        x(new r0.g_2() {
            @Override
            public boolean d(r0.f_2 event, int keyCode) {
                // Keys are ignored off desktop and while sound is disabled.
                if (!isDesktop || !soundEnabled) return false;
                switch (keyCode) {

                    case 19: { // стрелка вверх
                        int now = selectedIndex;
                        // Moving up from the first entry wraps to the last.
                        if (now == 0) now = selectable.size();
                        select(now - 1);
                        return true;
                    }
                    case 20: { // стрелка вниз
                        // Down wraps from the last entry back to the first.
                        select((selectedIndex + 1) % selectable.size());
                        return true;
                    }
                    case 21: { // стрелка влево
                        if (selectedIndex >= 0) {
                            r0.b_2 widget = items.get(selectable.get(selectedIndex)).widget;
                            // Only s0.h_2 widgets react to left and right; for others the key
                            // falls through unhandled.
                            if (widget instanceof s0.h_2) {
                                s0.h_2 slider = (s0.h_2) widget;
                                slider.J0(slider.E0() - slider.C0());
                                SoundManager.getInstance().playSound("menu_select");
                                return true;
                            }
                        }
                        return false;
                    }
                    case 22: { // стрелка вправо
                        if (selectedIndex >= 0) {
                            r0.b_2 widget = items.get(selectable.get(selectedIndex)).widget;
                            if (widget instanceof s0.h_2) {
                                s0.h_2 slider = (s0.h_2) widget;
                                slider.J0(slider.E0() + slider.C0());
                                SoundManager.getInstance().playSound("menu_select");
                                return true;
                            }
                        }
                        return false;
                    }
                    case 66: { // Enter
                        if (selectedIndex >= 0) {
                            r0.b_2 widget = items.get(selectable.get(selectedIndex)).widget;
                            if (widget instanceof s0.a_2) {
                                s0.a_2 button = (s0.a_2) widget;
                                button.A1();
                                SoundManager.getInstance().playSound("menu_select");
                                return true;
                            }
                        }
                        return false;
                    }
                }

                return false;
            }

            @Override
            public boolean g(r0.f_2 event, float x, float y) {
                if (SelectMenu.this.U() == null) return false;
                for (int i = 0; i < selectable.size(); i++) {
                    s0.b_2 actor = items.get(selectable.get(i)).actor;
                    // titleArea and menuBox X and Y are added to the actor's values before the
                    // inclusive bounds test.
                    float totalX = actor.j() + titleArea.X() + menuBox.X();
                    float totalY = actor.k() + titleArea.Y() + menuBox.Y();
                    if (totalX <= x && x <= totalX + actor.i()
                            && totalY <= y && y <= totalY + actor.h()) {
                        select(i);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void layout() {
        titleArea.z();
        titleArea.U0().T0();

        menuBox.z();
        menuBox.l1((float) unit *topOffset);

        itemActors.clear();

        menuBox.Q0(titleArea).r(0).p(0).t();
        menuBox.Q0(header).r((float) headerIndent * (float) unit).p(0);

        int labelCount = 0;
        // Stops at the first non-empty label, so labelCount is only 0 or 1, meaning whether any
        // label exists.
        for (int i = 0; i < items.size() && labelCount == 0; i++) {
            labelCount += items.get(i).label.isEmpty() ? 0 : 1;
        }

        // Built last to first; insertElementAt(0) keeps itemActors in item order, so item indices
        // address it.
        for (int i1 = items.size() - 1; i1 >= 0; i1--) {
            // The last item gets no gap; the others get spacing times unit.
            float gap = (i1 == items.size() - 1) ? 0 : (float) spacing * (float) unit;

            if (isDesktop) {
                s0.b_2 group = titleArea.Q0(null).e(false, false);
                group.r(gap).p(0).q((float) unit * 1.0F).l();
                itemActors.insertElementAt(group, 0);
            }

            boolean hasLabel = !items.get(i1).label.isEmpty();
            if (hasLabel) {
                titleArea.Q0(new TextLine(items.get(i1).label, false)).r(gap).p(0).q((float) unit * 3.0F).l();
            }

            s0.b_2 actor = titleArea.Q0(items.get(i1).widget);
            actor.r(gap).p(0).t();

            items.get(i1).actor = actor;

            if (hasLabel) {
                actor.s();
            }
            else if (isDesktop || (labelCount > 0)) {
                actor.l();
            }
        }

        if (!selectable.isEmpty() ) {
            // Reset first so select(0) is not skipped by its equality check. Every rebuild
            // reselects the first entry and, with sound on, plays the select sound.
            selectedIndex = -1;
            select(0);
        }
    }

    private void select(int index) {
        if (selectedIndex == index) return;
        // Clear the cursor from the previously selected row before moving it.
        if (selectedIndex >= 0 && isDesktop) {
            itemActors.get(selectable.get(selectedIndex)).v(null);
        }
        selectedIndex = index;
        int itemIndex = selectable.get(index);
        if (isDesktop) {
            itemActors.get(itemIndex).v(cursor);
        }
        if (soundEnabled) SoundManager.getInstance().playSound("menu_select");
    }

    public LabeledBox addLabeledItem(String text, t0.a_2 onClick) {
        LabeledBox grid = new LabeledBox(text, labelColor, highlightColor, fancyBorders);
        grid.x(onClick);
        grid.setFreeVisible(showFree);
        addItem(grid);
        return grid;
    }

    public void addItem(r0.b_2 widget) {
        addItemWithLabel(widget, "");
    }

    public void addItemWithLabel(r0.b_2 widget, String label) {
        if (widget instanceof s0.a_2) {
            widget.x(clickListener);
        }
        items.add(new MenuItem(widget, label));
        // Records the new item's index; layout then rebuilds the whole menu on every add.
        if (isSelectable(widget)) selectable.add(items.size() - 1);
        layout();
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
        layout();
    }

    public void setSoundEnabled(boolean enabled) {
        this.soundEnabled = enabled;

        if (enabled && U() != null) U().g0(this);
    }

    public void setTopOffset(int offset) {
        // Applied on the next layout only, which this setter does not trigger.
        this.topOffset = offset;
    }

    public void setHeader(r0.b_2 header) {
        this.header = header;
        layout();
    }

    public void setHeaderIndent(int indent) {
        this.headerIndent = indent;
        layout();
    }

    public void setFancyBorders(boolean fancy) {
        // Affects only boxes created by later addLabeledItem calls.
        this.fancyBorders = fancy;
    }
}
