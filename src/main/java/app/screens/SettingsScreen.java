package app.screens;

import app.core.i_2;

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

public class SettingsScreen extends r0.e_2 {

    private final SelectMenu panel;
    private final t0.a_2 onScaleUpdate;

    public SettingsScreen(boolean padded, t0.a_2 onBack, t0.a_2 onScaleUpdate) {
        double gridStep = Settings.getInstance().getDouble("visual_grid_step");

        panel = new SelectMenu(gridStep, padded, true);
        panel.setTopOffset(3);
        panel.setSoundEnabled(false);

        t0(panel);

        panel.setHeader(new TextLine("SETTINGS", padded, Cell.Color.LightYellow));

        m0.b_2 checkStyle = ColorPalette.getInstance().colorOf(Cell.Color.LightGray);
        TextGrid unchekedGrid = new TextGrid("[ ]", Cell.Color.LightGray);
        TextGrid chekedGrid = new TextGrid("[*]", Cell.Color.LightGray);

        s0.c_2.a_2 checkboxStyle = new s0.c_2.a_2(new GridView(unchekedGrid), new GridView(chekedGrid),
                FontManager.getInstance().getGridFont(), checkStyle);

        // Android gets a sound checkbox; every other platform gets full screen and sound volume
        // controls instead.
        if (i_2.a.b() == h0.c_2.a_2.Android)  {
            final s0.c_2 androidSoundEnabled = new s0.c_2("", checkboxStyle);
            panel.addItemWithLabel(androidSoundEnabled, "Sound");
            // Defaults to checked when no preference has been stored.
            androidSoundEnabled.x1(PrefsManager.getInstance().getBoolean("android_sound_enabled", true));
            androidSoundEnabled.x(new t0.a_2() {
                @Override
                public void b(t0.a_2.a_3 event, r0.b_2 actor) {
                    PrefsManager.getInstance().putBoolean("android_sound_enabled", androidSoundEnabled.t1());
                    SoundManager.getInstance().setMusicVolume(
                            PrefsManager.getInstance().contains("android_sound_enabled")
                                    ? Settings.getInstance().getDouble("android_sound_volume") : 0);
                }
            });
        } else {
            final s0.c_2 fullscreenEnabled = new s0.c_2("", checkboxStyle);
            panel.addItemWithLabel(fullscreenEnabled, "Full screen");
            fullscreenEnabled.x1(PrefsManager.getInstance().contains("full_screen"));
            fullscreenEnabled.x(new t0.a_2() {
                @Override
                public void b(t0.a_2.a_3 event, r0.b_2 actor) {
                    // The display mode is switched first, and the choice is stored after it.
                    if (fullscreenEnabled.t1())
                        i_2.b.h(i_2.b.g());
                    else
                        i_2.b.b(i_2.b.getWidth(), i_2.b.getHeight());
                    PrefsManager.getInstance().putBoolean("full_screen", fullscreenEnabled.t1());
                }
            });

            final s0.h_2 soundVolume = new StepBar(11, gridStep, Cell.Color.LightGray);
            // Uses 0.5 when no sound_volume has been stored.
            soundVolume.J0((float) PrefsManager.getInstance().getFloat("sound_volume", 0.5));
            soundVolume.x(new t0.a_2() {
                @Override
                public void b(t0.a_2.a_3 event, r0.b_2 actor) {
                    SoundManager.getInstance().setMusicVolume(soundVolume.E0());
                    // A sample sound plays on each change so the new level can be heard.
                    SoundManager.getInstance().playSound("menu_select");
                    PrefsManager.getInstance().putFloat("sound_volume", soundVolume.E0());
                }
            });
            panel.addItemWithLabel(soundVolume, "Sound volume");
        }
        final s0.h_2 musicVolume = new StepBar(11, gridStep, Cell.Color.LightGray);
        // Uses 0.8 when no music_volume has been stored.
        musicVolume.J0((float) PrefsManager.getInstance().getFloat("music_volume", 0.8));
        musicVolume.x(new t0.a_2() {
            @Override
            public void b(t0.a_2.a_3 event, r0.b_2 actor) {
                double newVolume = musicVolume.E0();
                SoundManager.getInstance().setMasterVolume(newVolume);
                SoundManager.getInstance().playSound("menu_select");
                PrefsManager.getInstance().putFloat("music_volume", newVolume);
            }
        });
        panel.addItemWithLabel(musicVolume, "Music volume");

        // Renderer
        final s0.c_2 strictRendererEnabled = new s0.c_2("", checkboxStyle);
        panel.addItemWithLabel(strictRendererEnabled, "Strict renderer");
        strictRendererEnabled.x1(PrefsManager.getInstance().getBoolean("strict_renderer_enabled", false));
        strictRendererEnabled.x(new t0.a_2() {
            @Override
            public void b(t0.a_2.a_3 event, r0.b_2 actor) {
                PrefsManager.getInstance().putBoolean("strict_renderer_enabled", strictRendererEnabled.t1());
                // onScaleUpdate may be null, and then only the preference changes.
                if (SettingsScreen.this.onScaleUpdate != null) {
                    SettingsScreen.this.onScaleUpdate.b(null, null);
                }
            }
        });

        final s0.h_2 scaleSlider = new StepBar(11, gridStep, Cell.Color.LightGray);

        // Assigned after the listener above is created; listeners read the field only when fired,
        // after construction is complete.
        this.onScaleUpdate = onScaleUpdate;
        // Default scale is 0 on desktop and 1 elsewhere; it applies only when no scale_rate is
        // stored.
        double defaultScale = (i_2.a.b() == h0.c_2.a_2.Desktop) ? 0 : 1;
        scaleSlider.J0((float) PrefsManager.getInstance().getFloat("scale_rate", defaultScale));
        scaleSlider.x(new t0.a_2() {
            @Override
            public void b(t0.a_2.a_3 event, r0.b_2 actor) {
                double newVolume = scaleSlider.E0();
                SoundManager.getInstance().playSound("menu_select");
                PrefsManager.getInstance().putFloat("scale_rate", newVolume);
                // The new grid step is applied before the callback runs, so the callback sees the
                // updated value.
                Settings.getInstance().updateScaledGridStep(newVolume);
                if (SettingsScreen.this.onScaleUpdate != null) {
                    SettingsScreen.this.onScaleUpdate.b(null, null);
                }
            }
        });
        panel.addItemWithLabel(scaleSlider, "Scale");

        panel.addLabeledItem("Back", onBack);

        panel.setSoundEnabled(true);
    }

    /**
     * Toggles only the menu sound; visibility is left to the caller.
     */
    public void setActive(boolean value) {
        panel.setSoundEnabled(value);
    }

    @Override
    public void m0(float width, float height) {
        super.m0(width, height);
        panel.m0(width, height);
    }

}
