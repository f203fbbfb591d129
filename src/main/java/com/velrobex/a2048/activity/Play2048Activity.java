/*
 * Hosts a 2048 game screen: it builds a MainView around a listener, puts it into the layout frame,
 * loads banner and interstitial ads and sets up the toolbar. The whole game (current grid, undo
 * grid, scores and state flags) is written to shared preferences in onPause and
 * onSaveInstanceState. It is read back in onResume, and also in onCreate when the bundle carries
 * the state marker. The undo menu item copies the undo snapshot back into the live game, and the
 * D-pad keys drive moves. A back press shows an interstitial when one is ready and finishes once
 * it closes.
 */
package com.velrobex.a2048.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import ads.AdLoadListener;

import board.Grid;

import com.google.android.gms.internal.ads.AnalyticsHelper;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.joanzapata.iconify.widget.IconTextView;
import com.velrobex.a2048.MainView;
import com.velrobex.a2048.widget.ScoreView;
import com.velrobex.auth.YunoUser;
import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunolibrary.ui.base.auth.BaseAuthAdsNonMvvmActivity;

import game.Game;
import game.GameListener;
import game.Tile;

import app.theme.AppLinks;

import serialization.PreferenceHelper;

public class Play2048Activity extends BaseAuthAdsNonMvvmActivity {
    public static final int DEFAULT_VALUE = 0;

    public MainView mainView;
    public Menu menu;
    public MenuItem undoItem;
    public ScoreView scoreView;
    public TextView highScoreView;
    public IconTextView restartButton;
    public FrameLayout gameFrame;
    public LinearLayout highScoreLayout;
    /**
     * Set only by onBackPressed when it shows an interstitial, so onInterstitialAdClosed finishes
     * the activity only on that path.
     */
    public boolean exitRequested = false;
    public AlertDialog infoDialog;
    /**
     * While true, every onGameChanged call opens the info dialog; both restart paths set it back
     * to false.
     */
    public boolean infoPending = false;
    public int resetCount = 0;

    /**
     * A finished game resets at once, while a running game first asks for confirmation; both paths
     * then advance the counter, clear the restart highlight and hide undo.
     */
    public View.OnClickListener restartClickListener = v -> {
        if (mainView.game.isGameOver()) {
            mainView.game.reset();
            // Cycles through 0..2
            resetCount++;
            if (resetCount >= 3)
                resetCount = 0;
            restartButton.setBackgroundResource(R.drawable.bg_score_card);
            // The menu item stays null until onCreateOptionsMenu has run, so this check covers a
            // restart before the menu exists.
            if (undoItem != null)
                undoItem.setVisible(false);
            infoPending = false;
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mainView.getContext());
            dialog.setPositiveButton(R.string.reset, (dialog1, which) -> {
                mainView.game.reset();
                resetCount++;
                if (resetCount >= 3)
                    resetCount = 0;
                restartButton.setBackgroundResource(R.drawable.bg_score_card);
                if (undoItem != null)
                    undoItem.setVisible(false);
                infoPending = false;
            });
            dialog.setNegativeButton(R.string.continue_game, null);
            dialog.setTitle(R.string.reset_dialog_title);
            dialog.setMessage(R.string.reset_dialog_message);
            dialog.show();
        }
    };
    /**
     * Passed to MainView so the game can light the restart card up or down and report each change.
     */
    public GameListener gameListener = new GameListener() {
        @Override
        public void setScoreHighlight(boolean highlight) {
            if (highlight) {
                restartButton.setBackgroundResource(R.drawable.bg_score_card_light_up);
            } else {
                restartButton.setBackgroundResource(R.drawable.bg_score_card);
            }
        }

        @Override
        public void onGameChanged() {
            // This callback only hides undo on game over and never shows it again.
            if (mainView.game.isGameOver() && undoItem != null) {
                undoItem.setVisible(false);
            }
            if (infoPending) {
                showInfoDialog();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_play2048);

        // The view must exist before restoreState, which reads mainView.game.
        mainView = new MainView(this, gameListener);
        SharedPreferences sharedPreferences = PreferenceHelper.getPreferences(this);
        // The value is read but not used
        sharedPreferences.getBoolean("save_state", false);

        // The flag comes from onSaveInstanceState, but the data itself is read from preferences
        // rather than from the bundle.
        if (savedInstanceState != null && savedInstanceState.getBoolean("hasState")) {
            restoreState();
        }

        scoreView = findViewById(R.id.square_score_view);
        highScoreView = findViewById(R.id.text_view_high_score);
        restartButton = findViewById(R.id.icon_text_view_restart);
        restartButton.setOnClickListener(restartClickListener);
        highScoreLayout = findViewById(R.id.linear_layout_high_score);
        gameFrame = findViewById(R.id.frame_layout);
        gameFrame.addView(mainView);

        AnalyticsHelper.logScreen(this, "Play 2048 Screen");

        final String banner2048AdUnit = getString(R.string.game_2048_banner_ad_unit_id);
        // The banner is placed in its own frame, separate from the game frame.
        loadBannerAd(findViewById(R.id.frame_layout_adview),
                banner2048AdUnit);

        final String game2048InterstitialAdUnit = getString(R.string.game_2048_interstitial_ad_unit_id);
        // The interstitial is loaded up front so onBackPressed can find it ready.
        getAdsManager().loadInterstitialAd(
                Play2048Activity.this,
                game2048InterstitialAdUnit,
                new AdLoadListener(this)
        );

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(R.string.game_2048);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onPause() {
        // State is saved before super.onPause so it is stored while the view and game are still in
        // place.
        saveState();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the first one; missing keys keep the game's current
        // values.
        restoreState();
    }

    public void saveState() {
        SharedPreferences.Editor e = PreferenceHelper.getPreferences(this).edit();

        Grid grid = mainView.game.grid;

        // The grid holds its arrays in untyped fields, so each use casts them to Tile[][].
        Tile[][] field = (Tile[][]) grid.tiles;
        Tile[][] undoField = (Tile[][]) grid.undoTiles;

        e.putInt("width", field.length);
        e.putInt("height", field.length);

        // Each cell gets its own key, so cell (1,2) is stored as "1 2" and its undo twin as "undo1
        // 2", with 0 standing for an empty cell.
        for (int xx = 0; xx < field.length; xx++) {
            for (int yy = 0; yy < field[0].length; yy++) {
                if (field[xx][yy] != null) {
                    e.putInt(xx + " " + yy, field[xx][yy].value);
                } else {
                    e.putInt(xx + " " + yy, 0);
                }

                if (undoField[xx][yy] != null) {
                    e.putInt("undo" + xx + " " + yy, undoField[xx][yy].value);
                } else {
                    e.putInt("undo" + xx + " " + yy, 0);
                }
            }
        }

        e.putLong("score", mainView.game.score);
        e.putLong("high score temp", mainView.game.highScoreTemp);
        e.putLong("undo score", mainView.game.undoScore);
        e.putBoolean("can undo", mainView.game.canUndo);
        e.putInt("game state", mainView.game.gameState);
        e.putInt("undo game state", mainView.game.undoGameState);

        // commit writes synchronously and returns only after storage, so the data is on disk
        // before pausing continues.
        e.commit();
    }

    public void restoreState() {
        // Any running animation is cancelled before its tiles are replaced underneath it.
        mainView.game.animator.cancel();

        SharedPreferences sharedPreferences = PreferenceHelper.getPreferences(this);
        // A stored value of -1 (missing) leaves the cell untouched, 0 clears it
        for (int xx = 0; xx < ((Tile[][]) mainView.game.grid.tiles).length; xx++) {
            for (int yy = 0; yy < ((Tile[][]) mainView.game.grid.tiles)[0].length; yy++) {
                // For example, a stored 8 builds a new Tile of value 8 at the same position, and a
                // stored 0 empties the cell.
                int value = sharedPreferences.getInt(xx + " " + yy, -1);
                if (value > 0) {
                    ((Tile[][]) mainView.game.grid.tiles)[xx][yy] = new Tile(xx, yy, value);
                } else if (value == 0) {
                    ((Tile[][]) mainView.game.grid.tiles)[xx][yy] = null;
                }

                int undoValue = sharedPreferences.getInt("undo" + xx + " " + yy, -1);
                if (undoValue > 0) {
                    ((Tile[][]) mainView.game.grid.undoTiles)[xx][yy] = new Tile(xx, yy, undoValue);
                } else if (undoValue == 0) {
                    ((Tile[][]) mainView.game.grid.undoTiles)[xx][yy] = null;
                }
            }
        }

        // Each scalar falls back to the game's current value, so a missing key leaves that field
        // unchanged.
        mainView.game.score = sharedPreferences.getLong("score", mainView.game.score);
        mainView.game.highScoreTemp = sharedPreferences.getLong("high score temp", mainView.game.highScoreTemp);
        mainView.game.undoScore = sharedPreferences.getLong("undo score", mainView.game.undoScore);
        mainView.game.canUndo = sharedPreferences.getBoolean("can undo", mainView.game.canUndo);
        mainView.game.gameState = sharedPreferences.getInt("game state", mainView.game.gameState);
        mainView.game.undoGameState = sharedPreferences.getInt("undo game state", mainView.game.undoGameState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This marker tells onCreate to restore from preferences when the activity is recreated.
        outState.putBoolean("hasState", true);
        saveState();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onUserSignedOut() {

    }

    @Override
    public void onInterstitialAdClosed() {
        if (exitRequested) {
            finish();
        }
    }

    @Override
    public void onUserSignedIn(YunoUser yunoUser) {
    }

    @Override
    public void onBackPressed() {
        // When an ad is ready, leaving is deferred until the ad closes; otherwise back behaves
        // normally.
        if (getAdsManager().isInterstitialAdReady()) {
            exitRequested = true;
            getAdsManager().showInterstitialAd(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_2048, menu);
        this.menu = menu;
        undoItem = menu.findItem(R.id.menu_undo);
        // The icon comes from an icon font, sized for the action bar and tinted white.
        undoItem.setIcon(new IconDrawable(this, MaterialCommunityIcons.mdi_undo_variant)
                .actionBarSize()
                .color(Color.WHITE));
        // Undo starts hidden and is shown only through later visibility updates.
        undoItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_undo) {
            Game game = mainView.game;
            // The flag is cleared first, so only one undo is allowed per snapshot, and further
            // presses do nothing until the game sets it again.
            if (game.canUndo) {
                game.canUndo = false;
                game.animator.cancel();
                Grid grid = game.grid;
                // Copy the undo grid back into the current grid
                for (int xx = 0; xx < ((Tile[][]) grid.undoTiles).length; xx++) {
                    for (int yy = 0; yy < ((Tile[][]) grid.undoTiles)[0].length; yy++) {
                        Tile undoTile = ((Tile[][]) grid.undoTiles)[xx][yy];
                        if (undoTile == null) {
                            ((Tile[][]) grid.tiles)[xx][yy] = null;
                        } else {
                            ((Tile[][]) grid.tiles)[xx][yy] = new Tile(xx, yy, undoTile.value);
                        }
                    }
                }
                // Score and state are rolled back from their undo copies, while undoScore itself
                // keeps its value.
                game.score = game.undoScore;
                game.gameState = game.undoGameState;
                MainView view = game.mainView;
                // needsRefresh together with invalidate makes the view redraw the restored grid.
                view.needsRefresh = true;
                view.invalidate();
            }
            if (undoItem != null) {
                // After a successful undo canUndo is false, so this hides the item.
                undoItem.setVisible(mainView.game.canUndo);
            }
            return true;
        } else if (item.getItemId() == R.id.menu_info) {
            showInfoDialog();
            return true;
        } else if(item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow goes through onBackPressed, so it gets the same interstitial
            // handling.
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The dialog is built once and reused, and nothing is shown while the activity is finishing.
     */
    public void showInfoDialog() {
        if (!isFinishing()) {
            if (infoDialog == null) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(R.string.game_2048_info_dialog_title);
                dialog.setMessage(R.string.game_2048_info_dialog_message);
                dialog.setPositiveButton(R.string.game_2048_info_dialog_view_install_now, (dialog1, which) -> {
                    AppLinks.openPlayStoreListing(
                            Play2048Activity.this,
                            "com.example.game2048"
                    );
                });
                dialog.setNegativeButton(R.string.game_2048_info_dialog_nevermind, null);
                // show() returns the created dialog, which is cached for later calls.
                infoDialog = dialog.show();
            } else if (!infoDialog.isShowing()) {
                infoDialog.show();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The game view is released before the activity is torn down.
        if (mainView != null)
            mainView.release();
        if (infoDialog != null && infoDialog.isShowing()) {
            // The dialog is dismissed only when the activity is not finishing.
            if (!isFinishing()) {
                infoDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Directions: 0 up, 1 right, 2 down, 3 left
        boolean changed = false;
        // The menu key is consumed so it does nothing here.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        // Each D-pad direction makes exactly one move, and any other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            changed = true;
            mainView.game.move(2);
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            changed = true;
            mainView.game.move(0);
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            changed = true;
            mainView.game.move(3);
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            changed = true;
            mainView.game.move(1);
        }
        if (changed) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
