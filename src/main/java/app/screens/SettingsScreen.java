/*
 * Builds a settings menu in which each control loads its starting value from PrefsManager and, on
 * each change, applies the value to the sound manager, the graphics or the settings and writes it
 * back to preferences. Android gets a sound on/off checkbox, while other platforms get full-screen
 * and sound-volume controls instead; every platform gets music volume, strict renderer, scale and
 * a Back item. Strict-renderer and scale changes call the optional onScaleUpdate listener with a
 * null event and a null actor; MainMenuScreen passes one that resets renderers.
 */
package app.screens;

import app.core.Platform;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;

import app.game.PrefsManager;

import ascii.figure.Cell;
import ascii.figure.TextGrid;

import game.core.FontManager;
import game.core.Settings;
import game.core.SoundManager;

import grid.ColorPalette;

import ui.widgets.GridView;
import ui.widgets.SelectMenu;
import ui.widgets.StepBar;
import ui.widgets.TextLine;

public class SettingsScreen extends Group {

    private final SelectMenu panel;
    /**
     * May be null; it is checked before every call.
     */
    private final ChangeListener onScaleUpdate;

    public SettingsScreen(boolean padded, ChangeListener onBack, ChangeListener onScaleUpdate) {
        double gridStep = Settings.getInstance().getDouble("visual_grid_step");

        // The padded flag is applied to both the menu and its header line.
        panel = new SelectMenu(gridStep, padded, true);
        panel.setTopOffset(3);
        panel.setSoundEnabled(false);

        addActor(panel);

        panel.setHeader(new TextLine("SETTINGS", padded, Cell.Color.LightYellow));

        Color checkStyle = ColorPalette.getInstance().colorOf(Cell.Color.LightGray);
        TextGrid uncheckedGrid = new TextGrid("[ ]", Cell.Color.LightGray);
        TextGrid checkedGrid = new TextGrid("[*]", Cell.Color.LightGray);

        // Checkboxes draw the text grids "[ ]" for off and "[*]" for on as images, in the grid
        // font.
        CheckBox.CheckBoxStyle checkboxStyle = new CheckBox.CheckBoxStyle(new GridView(uncheckedGrid), new GridView(checkedGrid),
                FontManager.getInstance().getGridFont(), checkStyle);

        if (Platform.application.getType() == ApplicationType.Android)  {
            final CheckBox androidSoundEnabled = new CheckBox("", checkboxStyle);
            panel.addItemWithLabel(androidSoundEnabled, "Sound");
            // The saved value is set before the listener is added, so loading it does not fire a
            // change that would write the preference back and reset the volume.
            androidSoundEnabled.setChecked(PrefsManager.getInstance().getBoolean("android_sound_enabled", true));
            androidSoundEnabled.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    PrefsManager.getInstance().putBoolean("android_sound_enabled", androidSoundEnabled.isChecked());
                    // Turning sound on sets the base volume from the "android_sound_volume"
                    // setting; turning it off sets it to 0.
                    SoundManager.getInstance().setBaseVolume(
                            androidSoundEnabled.isChecked()
                                    ? Settings.getInstance().getDouble("android_sound_volume") : 0);
                }
            });
        } else {
            final CheckBox fullscreenEnabled = new CheckBox("", checkboxStyle);
            panel.addItemWithLabel(fullscreenEnabled, "Full screen");
            fullscreenEnabled.setChecked(PrefsManager.getInstance().getBoolean("full_screen", false));
            fullscreenEnabled.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // Full screen uses the current display mode, and windowed mode keeps the
                    // current width and height.
                    if (fullscreenEnabled.isChecked())
                        Platform.graphics.setFullscreenMode(Platform.graphics.getDisplayMode());
                    else
                        Platform.graphics.setWindowedMode(Platform.graphics.getWidth(), Platform.graphics.getHeight());
                    PrefsManager.getInstance().putBoolean("full_screen", fullscreenEnabled.isChecked());
                }
            });

            final Slider soundVolume = new StepBar(11, gridStep, Cell.Color.LightGray);
            // As with the checkboxes, the saved value is set before the listener exists, so no
            // sound plays during construction.
            soundVolume.setValue((float) PrefsManager.getInstance().getFloat("sound_volume", 0.5));
            soundVolume.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // Volume is applied before the select sound plays, so the sound is heard at
                    // the new level.
                    SoundManager.getInstance().setBaseVolume(soundVolume.getValue());
                    SoundManager.getInstance().playSound("menu_select");
                    PrefsManager.getInstance().putFloat("sound_volume", soundVolume.getValue());
                }
            });
            panel.addItemWithLabel(soundVolume, "Sound volume");
        }
        final Slider musicVolume = new StepBar(11, gridStep, Cell.Color.LightGray);
        musicVolume.setValue((float) PrefsManager.getInstance().getFloat("music_volume", 0.8));
        musicVolume.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                double newVolume = musicVolume.getValue();
                SoundManager.getInstance().setMusicFactor(newVolume);
                SoundManager.getInstance().playSound("menu_select");
                PrefsManager.getInstance().putFloat("music_volume", newVolume);
            }
        });
        panel.addItemWithLabel(musicVolume, "Music volume");

        // Renderer
        final CheckBox strictRendererEnabled = new CheckBox("", checkboxStyle);
        panel.addItemWithLabel(strictRendererEnabled, "Strict renderer");
        strictRendererEnabled.setChecked(PrefsManager.getInstance().getBoolean("strict_renderer_enabled", false));
        strictRendererEnabled.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                PrefsManager.getInstance().putBoolean("strict_renderer_enabled", strictRendererEnabled.isChecked());
                if (SettingsScreen.this.onScaleUpdate != null) {
                    // Called with a null event and a null actor, so the supplied listener must not
                    // rely on either.
                    SettingsScreen.this.onScaleUpdate.changed(null, null);
                }
            }
        });

        final Slider scaleSlider = new StepBar(11, gridStep, Cell.Color.LightGray);

        // The final field is read by the listeners only when they fire, so assigning it here,
        // after the strict-renderer listener is attached, works as long as no change fires during
        // construction.
        this.onScaleUpdate = onScaleUpdate;
        // With no saved value, the scale defaults to 0 on desktop and to 1 on other platforms.
        double defaultScale = (Platform.application.getType() == ApplicationType.Desktop) ? 0 : 1;
        scaleSlider.setValue((float) PrefsManager.getInstance().getFloat("scale_rate", defaultScale));
        scaleSlider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                double newScale = scaleSlider.getValue();
                SoundManager.getInstance().playSound("menu_select");
                PrefsManager.getInstance().putFloat("scale_rate", newScale);
                // The grid step is updated before onScaleUpdate is called, so the listener runs
                // with the new step already in place.
                Settings.getInstance().updateScaledGridStep(newScale);
                if (SettingsScreen.this.onScaleUpdate != null) {
                    SettingsScreen.this.onScaleUpdate.changed(null, null);
                }
            }
        });
        panel.addItemWithLabel(scaleSlider, "Scale");

        // Back calls the caller's listener directly; hiding this screen is left to that listener.
        panel.addLabeledItem("Back", onBack);

        panel.setSoundEnabled(true);
    }

    /**
     * Only turns menu sound on or off; visibility is left to the caller.
     */
    public void setActive(boolean value) {
        panel.setSoundEnabled(value);
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        panel.setSize(width, height);
    }

}
