/*
 * Robolectric tests of the launcher's screens on an xhdpi device, with the shadow recording
 * app-details calls. Every test starts from the same device: three apps in the main profile, Mail
 * also in a work profile, an installed night theme and chess game, and the largest icon size. Each
 * test then drives taps, long-press menus and dialogs, and checks the views, started intents and
 * preferences. list always points at the RecyclerView of the screen opened last.
 */
package com.calroro.maclauncher;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calroro.maclauncher.activity.ImageViewerActivity;
import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.activity.MarketActivity;
import com.bumptech.glide.request.target.Target;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.newlook.apps.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi", shadows = Device.LauncherAppsShadow.class)
public class LauncherTest {

    /**
     * The same default preferences the app uses, so tests can seed settings and read them back.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private ActivityController<MainActivity> launcher;
    private RecyclerView list; // of the screen shown
    /**
     * The intent the launcher sent for the market, kept so the market's result can be fed back.
     */
    private Intent marketIntent;

    @Before
    public void start() throws Exception {
        // Index 2 selects 65 dp icons, checked as 130 px in the grid test.
        prefs.edit().putInt("app_drawer_grid_pos", 2).apply();
        Device.addApps();
        // Only these two catalogue packages are installed; the sand theme and the solitaire game
        // stay absent.
        Device.install("com.example.theme.night");
        Device.install("com.example.game.chess");
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        list = launcher.get().findViewById(R.id.rv_apps);
    }

    private View item(int pos, int id) {
        // Idles the main looper first, so pending binding and layout are done before the child is
        // read.
        shadowOf(getMainLooper()).idle();
        return list.getChildAt(pos).findViewById(id);
    }

    private String text(int pos, int id) {
        return ((TextView) item(pos, id)).getText().toString();
    }

    private Intent started() {
        // Each call takes the next recorded start, or null when none is left.
        return shadowOf(launcher.get()).getNextStartedActivity();
    }

    private void popup(int pos, String action) {
        // A long press on the icon opens the menu; the item whose title matches is run by its id,
        // and no match does nothing.
        assertTrue(item(pos, R.id.iv_icon).performLongClick());
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().equals(action)) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            }
        }
    }

    private AlertDialog enterPin(String pin) {
        // Acts on the newest dialog, whose custom view is the PIN field.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(pin);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void gridShowsEveryProfilesAppsWithTheirIconsAtTheSavedSize() throws Exception {
        assertTrue(Device.waitFor(() -> Device.iconsShown(list)));
        // Sorted by label across profiles; the two Mails come main profile first, then work.
        String[] labels = {"Camera", "Clock", "Mail", "Mail"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], text(i, R.id.tv_app_name));
            assertEquals(130, item(i, R.id.iv_icon).getLayoutParams().width); // 65dp at xhdpi
        }
    }

    @Test
    public void tapOpensTheAppForItsUserAndCountsIt() {
        // Position 0 is the main profile's Camera, so a plain component intent is started.
        item(0, R.id.iv_icon).performClick();
        assertEquals("com.example.camera/.Main", started().getComponent().flattenToShortString());
        item(1, R.id.iv_icon).performClick();
        // Two taps raise the saved adCount to 2.
        assertEquals(2, prefs.getInt("adCount", 0));
    }

    @Test
    public void lockedAppOpensOnlyWithThePinThatItsFirstUseSaved() {
        popup(0, "Lock");
        assertEquals(View.VISIBLE, item(0, R.id.iv_locked_icon).getVisibility());
        item(0, R.id.iv_icon).performClick();
        // An empty PIN is refused and nothing starts; no PIN has been saved yet.
        assertTrue(enterPin("").isShowing());
        assertNull(started());
        // With no PIN saved, 1234 becomes the PIN and opens the app at once.
        assertFalse(enterPin("1234").isShowing());
        assertEquals("com.example.camera/.Main", started().getComponent().flattenToShortString());
        item(0, R.id.iv_icon).performClick();
        // A different PIN is now refused, and a toast says so.
        assertTrue(enterPin("0000").isShowing());
        assertNull(started());
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void popupHidesAnAppAndOpensItsInfoForItsUser() {
        // Position 3 is the work profile's Mail.
        popup(3, "Hide");
        assertEquals(View.VISIBLE, item(3, R.id.iv_hidden_icon).getVisibility());
        popup(3, "App info");
        // The shadow's record shows that details were asked for in the work profile.
        assertEquals("com.example.mail/.Main UserHandle{10}", Device.LauncherAppsShadow.details);
        list = launcher.recreate().get().findViewById(R.id.rv_apps);
        // After recreate the hidden flag is read again from preferences; the main profile's Mail
        // at position 2 stays unhidden, so flags are per profile.
        assertEquals(View.VISIBLE, item(3, R.id.iv_hidden_icon).getVisibility());
        assertEquals(View.INVISIBLE, item(2, R.id.iv_hidden_icon).getVisibility());
    }

    private MarketActivity open(int button) {
        launcher.get().findViewById(button).performClick();
        // The markets are started for a result; that intent is reused to build the market activity
        // directly.
        marketIntent = shadowOf(launcher.get()).getNextStartedActivityForResult().intent;
        MarketActivity market = Robolectric.buildActivity(MarketActivity.class, marketIntent).setup().get();
        // The market's only content view is its RecyclerView.
        list = (RecyclerView) ((ViewGroup) market.findViewById(android.R.id.content)).getChildAt(0);
        return market;
    }

    @Test
    public void themeMarketShowsTheDefaultCardAndEachTheme() throws Exception {
        open(R.id.btn_themes);
        // Position 0 of the theme market is the default theme card, so catalogue themes start at
        // 1.
        assertEquals("Apply", text(0, R.id.install_btn));
        // Night is installed, so its button reads Open; Sand is not, so its button reads Install.
        assertEquals("Night 4.5 10K+ Open", text(1, R.id.app_name_theme) + " " + text(1, R.id.app_rating_theme) + " " + text(1, R.id.downloadsTxt) + " " + text(1, R.id.install_btn));
        assertEquals(Color.WHITE, ((TextView) item(1, R.id.app_name_theme)).getCurrentTextColor());
        assertEquals("Sand Install", text(2, R.id.app_name_theme) + " " + text(2, R.id.install_btn));
        // Waits until the card's preview load hides its progress view.
        assertTrue(Device.waitFor(() -> item(1, R.id.progress).getVisibility() == View.GONE));
    }

    @Test
    public void applyingTheDefaultThemeResetsSettingsAndTheLauncherTakesIt() {
        // Non-default settings that applying the default theme must clear or reset.
        prefs.edit().putString("taskbar_color", "#FF0000").putInt("color_pos", 3).apply();
        MainActivity before = launcher.get();
        MarketActivity market = open(R.id.btn_themes);
        item(0, R.id.install_btn).performClick();
        assertTrue(market.isFinishing());
        assertFalse(prefs.contains("taskbar_color"));
        assertEquals(-1, prefs.getInt("color_pos", 0));
        // Robolectric does not pass results between activities built separately, so the market's
        // result is handed to the launcher by hand; the isApplyDefaultTheme it carries makes the
        // launcher recreate.
        shadowOf(before).receiveResult(marketIntent, shadowOf(market).getResultCode(), shadowOf(market).getResultIntent());
        shadowOf(getMainLooper()).idle();
        // recreate replaces the controller's activity instance.
        assertNotSame(before, launcher.get());
    }

    @Test
    public void themeOpensWhenInstalledElseTheInstallDialogLeadsToTheStore() {
        ShadowActivity market = shadowOf(open(R.id.btn_themes));
        item(1, R.id.install_btn).performClick();
        // An installed theme is launched by its package.
        assertEquals("com.example.theme.night", market.getNextStartedActivity().getComponent().getPackageName());
        item(2, R.id.install_btn).performClick();
        // An uninstalled theme brings up the install dialog; its positive button tries the store
        // app's link first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("market://details?id=com.example.theme.sand", market.getNextStartedActivity().getDataString());
        market.clearNextStartedActivities();
        // Sand is now present but has no launcher filter, so the next tap starts no activity.
        shadowOf(launcher.get().getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.theme.sand", "S"));
        item(2, R.id.install_btn).performClick();
        assertNull(market.getNextStartedActivity());
    }

    @Test
    public void gamesMarketOpensAGameOrOffersToInstallIt() {
        ShadowActivity market = shadowOf(open(R.id.btn_games));
        // The games list has no default card, so games start at 0: Chess is installed, Solitaire
        // is not.
        assertEquals("Chess Solitaire", text(0, R.id.launcher_name) + " " + text(1, R.id.launcher_name));
        item(0, R.id.rl_main).performClick();
        assertEquals("com.example.game.chess", market.getNextStartedActivity().getComponent().getPackageName());
        item(1, R.id.rl_main).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void adCardShowsTheAdAndHidesWhatItLacks() {
        // A fake ad with an empty body and a null icon, price and advertiser.
        open(R.id.btn_games).onNativeAdLoaded(new NativeAd() {
            public String getHeadline() { return "Headline"; }
            public String getBody() { return ""; }
            public String getCallToAction() { return "Get"; }
            public Image getIcon() { return null; }
            public String getPrice() { return null; }
            public String getStore() { return "Store"; }
            public Double getStarRating() { return 4.0; }
            public String getAdvertiser() { return null; }
        });
        // The ad lands at position 2, after the two games.
        assertEquals("Headline Get Store", text(2, R.id.ad_headline) + " " + text(2, R.id.ad_call_to_action) + " " + text(2, R.id.ad_store));
        assertEquals(4f, ((RatingBar) item(2, R.id.ad_stars)).getRating(), 0);
        for (int id : new int[] {R.id.ad_body, R.id.ad_app_icon, R.id.ad_price, R.id.ad_advertiser}) {
            // Empty and null assets are both hidden, as INVISIBLE rather than GONE.
            assertEquals(View.INVISIBLE, item(2, id).getVisibility());
        }
    }

    private static int widths(ViewPager pager) {
        int widths = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Sums the source widths of the pages the pager currently holds.
            widths += ((SubsamplingScaleImageView) pager.getChildAt(i).findViewById(R.id.iv_image)).getSWidth();
        }
        return widths;
    }

    @Test
    public void imageViewerPagesThroughTheGivenImagesFromTheGivenOne() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        // Images 1, 10 and 100 px wide, each 10 px high.
        for (int width = 1; width <= 100; width *= 10) {
            File file = new File(launcher.get().getCacheDir(), width + ".png");
            Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
            paths.add(file.getPath());
        }
        Intent intent = new Intent(launcher.get(), ImageViewerActivity.class).putStringArrayListExtra("image_paths", paths).putExtra("position", 1);
        ViewGroup content = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get().findViewById(android.R.id.content);
        ViewPager pager = (ViewPager) content.getChildAt(0);
        assertEquals(1, pager.getCurrentItem());
        // The sum is 1 + 10 + 100 = 111 only once all three pages hold their images; with the
        // pager on page 1, its neighbours on both sides are kept.
        assertTrue(Device.waitFor(() -> widths(pager) == 111));
        View first = pager.getChildAt(1);
        pager.setCurrentItem(2, false);
        // After the jump to page 2, the view at child index 1 must have had its Glide request
        // cleared; its Target is kept in the view's tag.
        assertNull(((Target<?>) first.getTag()).getRequest());
    }
}
