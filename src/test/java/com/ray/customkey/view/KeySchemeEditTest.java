/*
 * Robolectric tests for the key-scheme list and the key editor inside EditKeyRoot. setUp starts
 * each test from an empty DIY list with the first preset in use, saves that and sets the exit hint
 * flag. It also hooks a listener that records each callback name in reported. Tests click views,
 * idle the main looper and check visibility, the keys on the touch views, toasts and the JSON that
 * SettingsStore holds. The list and the editor are the schemeView and gameEditKeyView of the same
 * root, so saving or exiting the editor returns to the list.
 */
package com.ray.customkey.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.evralia.sdk.R;
import com.evralia.sdk.view.EditKeyRoot;
import com.zalbero.sdk.cn.view.event.TouchEventView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.keymap.KeySchemeStore;
import dc.KeyScheme;
import editkey.EditKeyListener;
import lc.KeyBean;
import storage.SettingsStore;

/** Rename, add / edit, delete a key scheme and the key editor's top bar. */
@RunWith(RobolectricTestRunner.class)
public class KeySchemeEditTest {
    /**
     * Callback names in the order raised, so a test can check the latest one.
     */
    private final List<String> reported = new ArrayList<>();
    private Activity activity;
    private TouchEventView stream;
    private EditKeyRoot root;
    private EditKeySchemeView list;
    private GameEditKeyView editor;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // KeySchemeStore is static, so its DIY list and current scheme are reset and saved before
        // each test, and no scheme from another test remains.
        KeySchemeStore.init(activity);
        KeySchemeStore.diySchemes.clear();
        KeySchemeStore.currentScheme = KeySchemeStore.presetSchemes.get(0);
        KeySchemeStore.save(activity);
        KeySchemeStore.setExitHintShown(true);
        stream = new TouchEventView(activity);
        root = new EditKeyRoot(activity);
        activity.setContentView(root);
        // stream is the touch view showing the scheme in use, and the delete test reads its keys.
        root.init(null, stream);
        root.setOnClick(new EditKeyListener() {
            public void onToolShow() { reported.add("toolShow"); }
            public void onClickSettings() { reported.add("settings"); }
            public void onShowKeyboard() { reported.add("keyboard"); }
            public void onClickExit() { reported.add("exit"); }
            public void onEditSchemePage() { reported.add("schemePage"); }
            public void onToolHide() { reported.add("toolHide"); }
        });
        list = root.schemeView;
        editor = root.gameEditKeyView;
    }

    /** A DIY scheme in use, as if added and used earlier; the list opens on the DIY tab. */
    private KeyScheme diyInUse(String name) {
        KeyScheme scheme = new KeyScheme(name, 1L, false);
        scheme.screenKeyBeans.add(key("Q"));
        KeySchemeStore.diySchemes.add(scheme);
        KeySchemeStore.currentScheme = scheme;
        KeySchemeStore.save(activity);
        list.setVisibility(View.VISIBLE);
        return scheme;
    }

    private static KeyBean key(String name) {
        KeyBean key = new KeyBean();
        key.name = name;
        return key;
    }

    private void click(View view) {
        view.performClick();
        // Idling the main looper runs work posted by click handlers before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> names(List<?> keys) {
        List<String> names = new ArrayList<>();
        for (Object key : keys) {
            names.add(((KeyBean) key).name);
        }
        return names;
    }

    private static List<KeyScheme> storedDiy() {
        // Reads the DIY list as saved, not the in-memory one, so the tests check what was
        // persisted.
        return JSON.parseArray(SettingsStore.getString("key_scheme_diy", null), KeyScheme.class);
    }

    private static List<String> storedDiyNames() {
        List<String> names = new ArrayList<>();
        for (KeyScheme scheme : storedDiy()) {
            names.add(scheme.name);
        }
        return names;
    }

    private void rename(String name) {
        click(list.editIcon);
        list.inputKeyView.setInputText(name);
        click(list.inputKeyView.findViewById(R.id.editkey_input_sure));
    }

    private void placeKey(int tab, String name) {
        // Tab 0 is keyboard, 1 is mouse and any other value is wheel. The key is picked by its
        // position in the menu's names list.
        click(tab == 0 ? editor.topMenuView.keyboardTab : tab == 1 ? editor.topMenuView.mouseTab : editor.topMenuView.wheelTab);
        GridView grid = editor.menuKeyView.findViewById(R.id.editkey_key_grid);
        grid.performItemClick(null, editor.menuKeyView.names.indexOf(name), 0);
    }

    @Test
    public void renameSavesTheNewNameAndRefusesDuplicatesAndEmptyNames() {
        diyInUse("Other");
        diyInUse("Mine");
        assertTrue(list.diyRadio.isChecked());

        // A name another DIY scheme uses is refused with a toast, and so is a blank one. Either
        // way the stored names stay as they were.
        rename("Other");
        assertEquals("This name already exists", ShadowToast.getTextOfLatestToast());
        rename("  ");
        assertEquals(List.of("Other", "Mine"), storedDiyNames());

        // Renaming the scheme in use updates the label, its entry in the stored list and
        // currentScheme.
        rename("Racing");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Racing", list.currentSchemeText.getText().toString());
        assertEquals(List.of("Other", "Racing"), storedDiyNames());
        assertEquals("Racing", KeySchemeStore.currentScheme.name);
    }

    @Test
    public void addKeyboardSchemeThenEditItsKeys() {
        click(list.diyRadio);
        // Adding hides the list, shows the editor and reports toolHide.
        click(list.binding.smallAddSchemeEntrance.addKeyboardEntrance);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, editor.getVisibility());
        assertEquals("toolHide", reported.get(reported.size() - 1));

        // Keys from different tabs land on the same touch view in the order they were placed.
        placeKey(0, "W");
        placeKey(1, "Left");
        assertEquals(List.of("W", "Left"), names(editor.touchEventView.getNowList()));
        // The first save of a new scheme asks for a name before anything is stored.
        click(editor.findViewById(R.id.ivSave));
        assertEquals(View.VISIBLE, editor.inputKeyView.getVisibility());
        editor.inputKeyView.setInputText("Shooter 2");
        click(editor.inputKeyView.findViewById(R.id.editkey_input_sure));

        assertEquals(View.GONE, editor.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(list.diyRadio.isChecked());
        assertEquals("Shooter 2", list.currentSchemeText.getText().toString());
        assertEquals(List.of("W", "Left"), names(list.touchEventView.getNowList()));
        assertEquals(List.of("Shooter 2"), storedDiyNames());

        // Editing the scheme again and saving asks for no name. The wheel key is appended both to
        // the shown keys and to the stored ones.
        click(list.editSchemeText);
        placeKey(2, "Wheel up");
        click(editor.findViewById(R.id.ivSave));
        assertEquals(List.of("W", "Left", "Wheel up"), names(list.touchEventView.getNowList()));
        assertEquals(List.of("W", "Left", "Wheel up"), names(storedDiy().get(0).screenKeyBeans));
    }

    @Test
    public void addGamepadSchemeKeepsItsDefaultName() {
        click(list.diyRadio);
        // A gamepad scheme hides the keyboard tab and is saved without a prompt as Gamepad 1. A
        // second one, added from the big entrance, becomes Gamepad 2.
        click(list.binding.smallAddSchemeEntrance.addGameHandlerEntrance);
        assertEquals(View.GONE, editor.topMenuView.keyboardTab.getVisibility());
        click(editor.findViewById(R.id.ivSave));

        assertEquals(List.of("Gamepad 1"), storedDiyNames());
        click(list.addItemText);
        click(list.binding.bigAddSchemeEntrance.addGameHandlerEntrance);
        click(editor.findViewById(R.id.ivSave));
        assertEquals(List.of("Gamepad 1", "Gamepad 2"), storedDiyNames());
    }

    @Test
    public void deletingTheSchemeInUseFallsBackToAnotherDiySchemeThenToTheFirstPreset() {
        diyInUse("Other");
        diyInUse("Mine");
        // Deleting the scheme in use moves to the other DIY scheme. The stream then shows its key
        // Q plus Menu, and the stored current scheme names Other.
        click(list.deleteIcon);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        assertEquals(List.of("Q", "Menu"), names(stream.getNowList()));
        assertTrue(SettingsStore.getString("key_scheme_current", null).contains("Other"));

        click(list.deleteIcon);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Deleting the last DIY scheme closes the dialog and shows the empty layout. It falls back
        // to the first preset, whose keys plus Menu are shown.
        click(dialog.findViewById(R.id.confirm));

        assertFalse(dialog.isShowing());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(KeySchemeStore.diySchemes.isEmpty());
        assertEquals(View.VISIBLE, list.emptyLayout.getVisibility());
        KeyScheme preset = KeySchemeStore.presetSchemes.get(0);
        List<String> shown = names(preset.screenKeyBeans);
        shown.add("Menu");
        assertEquals(shown, names(stream.getNowList()));
        assertEquals(List.of(), storedDiyNames());
        assertEquals(preset.name, KeySchemeStore.currentScheme.name);
    }

    @Test
    public void topBarTabsExitWithDontRemindAndCollapse() {
        click(list.diyRadio);
        click(list.binding.smallAddSchemeEntrance.addKeyboardEntrance);
        EditKeyboardTopMenuView bar = editor.topMenuView;
        click(bar.mouseTab);
        assertEquals(View.VISIBLE, editor.menuKeyView.getVisibility());
        assertEquals(List.of("Left", "Middle", "Right"), editor.menuKeyView.names);

        // After six idle seconds the top bar is collapsed to its arrow. Clicking the arrow opens
        // it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, bar.topLayout.getVisibility());
        assertEquals(View.VISIBLE, bar.arrowLayout.getVisibility());
        click(bar.arrowLayout);
        assertEquals(View.VISIBLE, bar.topLayout.getVisibility());
        // The slide down plays alone, without the slide up before it.
        assertEquals(1, bar.animatorSet.getChildAnimations().size());

        click(bar.findViewById(R.id.ivExit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.editkey_dialog_no_remind)).setChecked(true);
        // With don't remind checked, confirming exit drops the unsaved new scheme and clears the
        // exit hint flag.
        click(dialog.findViewById(R.id.confirm));
        assertEquals(View.GONE, editor.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(KeySchemeStore.diySchemes.isEmpty());
        assertFalse(KeySchemeStore.isExitHintShown());

        // The next exit shows no new dialog, since the latest is still the earlier one, and the
        // editor closes at once.
        click(list.binding.smallAddSchemeEntrance.addKeyboardEntrance);
        click(bar.findViewById(R.id.ivExit));
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, editor.getVisibility());
    }
}
