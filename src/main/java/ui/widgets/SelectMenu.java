/*
 * Builds a vertical list of widgets in a title table nested inside a bottom-centered menu table,
 * and tracks one selected entry among the Buttons and Sliders. Every add and most layout setters
 * rebuild both tables from the item list, then select the first selectable entry. The selection is
 * stored as a position in the selectable list, which maps to a position in the item list. On
 * desktop a single cursor actor is moved into the chosen row's leading cell. Arrow keys, Enter and
 * pointer movement all change the selection through select.
 */
package ui.widgets;

import ascii.figure.Cell;
import game.core.SoundManager;
import java.util.Vector;
import app.core.Platform;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.Input.Keys;

/**
 * Vertical menu of widgets; only Button and Slider widgets can be selected by keys or pointer.
 */
public class SelectMenu extends Group {

    /**
     * actor is the table cell that holds widget; it is replaced on every layout pass and is used
     * for pointer hit tests.
     */
    private class MenuItem {
        Actor widget;
        String label;
        com.badlogic.gdx.scenes.scene2d.ui.Cell actor;

        MenuItem(Actor widget, String label) {
            this.widget = widget;
            this.label = label;
        }
    }

    private boolean isSelectable(Actor w) {
        return w != null && (w instanceof Button || w instanceof Slider);
    }

    private Actor header;
    private final Table titleArea = new Table();
    private final Table menuBox = new Table();

    /**
     * items keeps insertion order. itemActors holds each item's leading cursor cell, at the same
     * position as in items, and is filled only on desktop. selectable holds the item positions of
     * the Buttons and Sliders.
     */
    private final Vector<MenuItem> items = new Vector<>();
    private final Vector<com.badlogic.gdx.scenes.scene2d.ui.Cell> itemActors = new Vector<>();
    private final Vector<Integer> selectable = new Vector<>();

    private final double unit;
    private final boolean showFree;
    private boolean fancyBorders;

    private int spacing = 1;
    private int headerIndent = 2;
    private int topOffset = 0;

    /**
     * A position in selectable, not in items; -1 means nothing is selected yet.
     */
    private int selectedIndex = -1;
    private boolean soundEnabled = true;

    private final boolean isDesktop;
    private final ClickListener clickListener;

    Cell.Color labelColor = Cell.Color.LightGray;
    Cell.Color highlightColor = Cell.Color.Cyan;

    private final Actor cursor;

    public SelectMenu(double unit, boolean showFree, boolean fancyBorders) {
        this.unit = unit;
        this.showFree = showFree;
        this.fancyBorders = fancyBorders;
        this.isDesktop = Platform.application.getType() == ApplicationType.Desktop;

        titleArea.setFillParent(false);
        titleArea.center().bottom();
        titleArea.padBottom(0);
        titleArea.padLeft(0);

        menuBox.setFillParent(true);
        menuBox.center().bottom();
        menuBox.padBottom(0);
        menuBox.padLeft(0);

        addActor(menuBox);

        // Plays the select sound when a Button is pressed. It returns false so this listener does
        // not take the touch, and the button's own handling goes on.
        clickListener = new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointIndex, int button) {
                SoundManager.getInstance().playSound("menu_select");
                return false;
            }
        };

        // One shared actor, moved between rows by select rather than copied per item.
        cursor = new TextLine("[]>", showFree);

        addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keyCode) {
                // Keys are ignored off desktop, while sound is disabled and while nothing is
                // selectable.
                if (!isDesktop || !soundEnabled || selectable.isEmpty()) return false;
                switch (keyCode) {

                    // Wraps from the top to the bottom: with 3 selectable entries, UP from 0 sets
                    // now to 3 and selects 2.
                    case Keys.UP: {
                        int now = selectedIndex;
                        if (now == 0) now = selectable.size();
                        select(now - 1);
                        return true;
                    }
                    // Wraps from the bottom to the top: with 3 entries, DOWN from 2 selects (2+1)
                    // % 3 = 0.
                    case Keys.DOWN: {
                        select((selectedIndex + 1) % selectable.size());
                        return true;
                    }
                    case Keys.LEFT: {
                        if (selectedIndex >= 0) {
                            Actor widget = items.get(selectable.get(selectedIndex)).widget;
                            // Only Slider widgets react to left and right; for others the key
                            // falls through unhandled.
                            if (widget instanceof Slider) {
                                Slider slider = (Slider) widget;
                                slider.setValue(slider.getValue() - slider.getStepSize());
                                SoundManager.getInstance().playSound("menu_select");
                                return true;
                            }
                        }
                        return false;
                    }
                    case Keys.RIGHT: {
                        if (selectedIndex >= 0) {
                            Actor widget = items.get(selectable.get(selectedIndex)).widget;
                            if (widget instanceof Slider) {
                                Slider slider = (Slider) widget;
                                slider.setValue(slider.getValue() + slider.getStepSize());
                                SoundManager.getInstance().playSound("menu_select");
                                return true;
                            }
                        }
                        return false;
                    }
                    // Toggling the button fires its change listeners, such as the onClick given to
                    // addLabeledItem.
                    case Keys.ENTER: {
                        if (selectedIndex >= 0) {
                            Actor widget = items.get(selectable.get(selectedIndex)).widget;
                            if (widget instanceof Button) {
                                Button button = (Button) widget;
                                button.toggle();
                                SoundManager.getInstance().playSound("menu_select");
                                return true;
                            }
                        }
                        return false;
                    }
                }

                return false;
            }

            // Hit-tests each selectable cell by adding the offsets of the two tables to its
            // position, and selects the first cell containing the pointer.
            @Override
            public boolean mouseMoved(InputEvent event, float x, float y) {
                if (SelectMenu.this.getStage() == null) return false;
                for (int i = 0; i < selectable.size(); i++) {
                    com.badlogic.gdx.scenes.scene2d.ui.Cell actor = items.get(selectable.get(i)).actor;
                    float totalX = actor.getActorX() + titleArea.getX() + menuBox.getX();
                    float totalY = actor.getActorY() + titleArea.getY() + menuBox.getY();
                    if (totalX <= x && x <= totalX + actor.getActorWidth()
                            && totalY <= y && y <= totalY + actor.getActorHeight()) {
                        select(i);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Clears and refills both tables from scratch, so it can run after any change without leftover
     * cells.
     */
    private void layout() {
        titleArea.clear();
        titleArea.center().bottom();

        menuBox.clear();
        menuBox.padBottom((float) unit *topOffset);

        itemActors.clear();

        menuBox.add(titleArea).padTop(0).padLeft(0).row();
        menuBox.add(header).padTop((float) headerIndent * (float) unit).padLeft(0);

        // The loop stops at the first labelled item, so labelCount ends as 0 or 1, meaning whether
        // any item has a label.
        int labelCount = 0;
        for (int i = 0; i < items.size() && labelCount == 0; i++) {
            labelCount += items.get(i).label.isEmpty() ? 0 : 1;
        }

        // Items are added from last to first, so the last item fills the first row and gets no top
        // gap. Inserting each cursor cell at index 0 keeps itemActors in the same order as items.
        for (int i1 = items.size() - 1; i1 >= 0; i1--) {
            float gap = (i1 == items.size() - 1) ? 0 : (float) spacing * (float) unit;

            if (isDesktop) {
                com.badlogic.gdx.scenes.scene2d.ui.Cell group = titleArea.add().expand(false, false);
                group.padTop(gap).padLeft(0).padRight((float) unit * 1.0F).left();
                itemActors.insertElementAt(group, 0);
            }

            boolean hasLabel = !items.get(i1).label.isEmpty();
            if (hasLabel) {
                titleArea.add(new TextLine(items.get(i1).label, false)).padTop(gap).padLeft(0).padRight((float) unit * 3.0F).left();
            }

            com.badlogic.gdx.scenes.scene2d.ui.Cell actor = titleArea.add(items.get(i1).widget);
            actor.padTop(gap).padLeft(0).row();

            items.get(i1).actor = actor;

            if (hasLabel) {
                actor.right();
            }
            else if (isDesktop || (labelCount > 0)) {
                actor.left();
            }
        }

        // Resetting to -1 stops select from returning early and from clearing a cell that the
        // rebuild has already discarded, so the cursor lands in the fresh cells.
        if (!selectable.isEmpty() ) {
            selectedIndex = -1;
            select(0);
        }
    }

    /**
     * index is a position in selectable. On desktop the cursor leaves the old row's leading cell
     * and moves into the new one.
     */
    private void select(int index) {
        if (selectedIndex == index) return;
        if (selectedIndex >= 0 && isDesktop) {
            itemActors.get(selectable.get(selectedIndex)).setActor(null);
        }
        selectedIndex = index;
        int itemIndex = selectable.get(index);
        if (isDesktop) {
            itemActors.get(itemIndex).setActor(cursor);
        }
        if (soundEnabled) SoundManager.getInstance().playSound("menu_select");
    }

    public LabeledBox addLabeledItem(String text, ChangeListener onClick) {
        LabeledBox grid = new LabeledBox(text, labelColor, highlightColor, fancyBorders);
        grid.addListener(onClick);
        grid.setFreeVisible(showFree);
        addItem(grid);
        return grid;
    }

    public void addItem(Actor widget) {
        addItemWithLabel(widget, "");
    }

    /**
     * Every add runs a full layout, which also resets the selection to the first selectable entry.
     */
    public void addItemWithLabel(Actor widget, String label) {
        if (widget instanceof Button) {
            widget.addListener(clickListener);
        }
        items.add(new MenuItem(widget, label));
        if (isSelectable(widget)) selectable.add(items.size() - 1);
        layout();
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
        layout();
    }

    /**
     * Enabling the menu also takes keyboard focus, so that key presses reach keyDown.
     */
    public void setSoundEnabled(boolean enabled) {
        this.soundEnabled = enabled;

        if (enabled && getStage() != null) getStage().setKeyboardFocus(this);
    }

    /**
     * Does not run layout; the new padding applies at the next rebuild.
     */
    public void setTopOffset(int offset) {
        this.topOffset = offset;
    }

    public void setHeader(Actor header) {
        this.header = header;
        layout();
    }

    public void setHeaderIndent(int indent) {
        this.headerIndent = indent;
        layout();
    }

    /**
     * Affects only boxes created later through addLabeledItem.
     */
    public void setFancyBorders(boolean fancy) {
        this.fancyBorders = fancy;
    }
}
