/*
 * The launcher screen: lists the games that NsdServiceTracker finds on the local network, one
 * button each that opens ControllerActivity, and a button that searches again. Discovery runs
 * from onStart to onStop.
 */
package io.github.fenroren.padlink;

import android.app.Activity;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import unnamed.ButtonClickListener;
import unnamed.Game;
import unnamed.NsdServiceTracker;
import unnamed.OpenControllerAction;

/**
 * Spieleliste: zeigt die im Netzwerk gefundenen Spiele; ein Tipp öffnet den Controller.
 */
public final class MainActivity extends Activity {
    public NsdServiceTracker discovery;
    public LinearLayout list;
    public TextView empty;
    public Button search;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        discovery = new NsdServiceTracker((NsdManager) getSystemService(Context.NSD_SERVICE), this);

        final float dp = getResources().getDisplayMetrics().density;
        final int pad = (int) (16 * dp);
        final TextView title = new TextView(this);
        title.setText("Spiel wählen");
        title.setTextSize(24f);
        title.setPadding(pad, pad, pad, pad);
        final TextView empty = new TextView(this);
        empty.setText("Suche nach Spielen im Netzwerk…");
        empty.setTextSize(18f);
        empty.setPadding(pad, 0, pad, pad);
        this.empty = empty;
        final LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        this.list = list;
        final Button search = new Button(this);
        search.setText("Erneut suchen");
        search.setTextSize(18f);
        search.setOnClickListener(new ButtonClickListener(0, this));
        this.search = search;

        final LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(title);
        column.addView(empty);
        column.addView(list);
        column.addView(search);
        final ScrollView root = new ScrollView(this);
        root.addView(column);
        setContentView(root);
    }

    /**
     * Spielsuche starten.
     */
    @Override
    public final void onStart() {
        super.onStart();
        discovery.startDiscovery();
    }

    /**
     * Spielsuche beenden.
     */
    @Override
    public final void onStop() {
        discovery.stopDiscovery();
        super.onStop();
    }

    /**
     * Shows the published games on the main thread, one button each: name, game and, when both
     * are given, the free seats.
     */
    public final void publish(final List games) {
        list.removeAllViews();
        for (final Object item : games) {
            final Game game = (Game) item;
            String text = game.info.name;
            if (!game.info.game.isEmpty()) {
                text += "\n" + game.info.game;
            }
            if (game.freeSlots != null && game.seats != null) {
                text += "\n" + game.freeSlots + " von " + game.seats + " Plätzen frei";
            }
            final Button button = new Button(this);
            button.setText(text);
            button.setOnClickListener(new ButtonClickListener(1, new OpenControllerAction(this, game)));
            list.addView(button);
        }
        empty.setVisibility(games.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
