/*
 * Credits the three power-up counts when a consumed purchase reports success, saves them, sends an
 * analytics event and then rewrites the shop's count labels and buy tile; on failure it only
 * clears GameState.purchasePending. All counts and flags are static GameState fields shared with
 * the rest of the game. The PowerUpPurchaseListener given to the constructor is the only route to
 * the views updated here, through host.owner.
 */
package com.fenvidex.spinster.dropinfo;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenvidex.spinster.R;
import com.fenvidex.spinster.billing.BillingResult;
import com.fenvidex.spinster.billing.ConsumeFinishedListener;
import com.fenvidex.spinster.billing.Purchase;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.TrackerType;

// credits the bought power-ups once consumed and updates the shop view
class PurchaseResultHandler implements ConsumeFinishedListener
{
    /**
     * Set once in the constructor and read only on success, to reach the shop views through its
     * owner.
     */
    final PowerUpPurchaseListener host;

    PurchaseResultHandler(PowerUpPurchaseListener parent)
    {
        host = parent;
    }

    /**
     * Receives the consume result; on success each count grows by its gain amount, so bombsCount 2
     * with bombsGain 3 becomes 5.
     */
    @Override
    public void onConsumeFinished(Purchase purchase, BillingResult result)
    {
        final Handler handler = new Handler();
        if(result.isSuccess())
        {
            // increment powerups
            GameState.moreMovesCount += GameState.moreMovesGain;
            GameState.bombsCount += GameState.bombsGain;
            GameState.bestMovesCount += GameState.bestMovesGain;
            // Counts are saved right after the increments, before the try blocks whose exceptions
            // are swallowed, so a tracker or view failure does not undo the credit.
            GameState.savePowerUps();

            try
            {
                Tracker tracker = GameState.getTracker(TrackerType.APP_TRACKER);
                // The event value is the sum of the three counts after crediting, e.g. 2
                // more-moves, 3 bombs and 1 best-move give 6; the action text reads firstPurchase
                // before it is cleared below.
                tracker.send(new HitBuilders.EventBuilder()
                                  .setCategory("SP PowerUp")
                                  .setAction(GameState.firstPurchase ? "Purchase Consumed - First" : "Purchase Consumed - Subsequent")
                                  .setLabel("Powerup Count After Consumed")
                                  .setValue(GameState.bestMovesCount + GameState.bombsCount + GameState.moreMovesCount)
                                  .build()
                );
            }
            catch (Exception e) { }

            // Cleared only after the event is built, so only the first successful consume is
            // tagged First, and saveState writes the cleared flag.
            GameState.firstPurchase = false;
            GameState.saveState();

            // update salespitch
            try
            {
                ((TextView) host.owner.h().findViewById(R.id.tvNumMore)).setText(Integer.toString(GameState.moreMovesCount));
                ((TextView) host.owner.h().findViewById(R.id.tvNumBomb)).setText(Integer.toString(GameState.bombsCount));
                ((TextView) host.owner.h().findViewById(R.id.tvNumBest)).setText(Integer.toString(GameState.bestMovesCount));

                ((TextView)host.owner.h().findViewById(R.id.tvPowerupOffer)).setText("Purchased!");

                // menuBuy is shown and spBuy hidden, swapping the offer area for the purchased
                // state.
                host.owner.h().findViewById(R.id.menuBuy).setVisibility(View.VISIBLE);
                host.owner.h().findViewById(R.id.spBuy).setVisibility(View.INVISIBLE);

                // disable button
                RelativeLayout rl = ((RelativeLayout)host.owner.h().findViewById(R.id.menuBuy));
                GameState.applyBackground(rl, GameState.tileBackgrounds[GameState.tileStyle][5]);
                // With the listener removed, taps on this tile start no further purchase from this
                // view.
                rl.setOnClickListener(null);

                ImageView iv = ((ImageView)host.owner.h().findViewById(R.id.ivBuy));
                GameState.setIcon(iv, 4, 0);
            }
            catch(Exception ex) { }
        }
        else
        {
            // A failed consume changes no counts; only the pending flag is cleared.
            GameState.purchasePending = false;
        }
    }
}
