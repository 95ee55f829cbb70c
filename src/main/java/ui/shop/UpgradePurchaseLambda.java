/*
 * Buys one upgrade with coins and pushes the outcome into Compose state. On success it refreshes
 * the coin balance, syncs ProgressState, bumps a refresh counter, has the game engine recompute
 * cannon stats, records the bought id and vibrates. On failure it still refreshes the balance and
 * the counter, and sets failedState to true.
 */
package ui.shop;

import android.content.Context;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import ir.cyvinex.blockboom.data.ProgressState;
import ir.cyvinex.blockboom.data.SaveManager;
import ir.cyvinex.blockboom.data.UpgradeManager;
import ir.cyvinex.blockboom.domain.GameEngine;
import ir.cyvinex.blockboom.utils.VibrationHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UpgradePurchaseLambda implements Function0<Unit> {
    public final UpgradeManager upgradeManager;
    public final UpgradeManager.UpgradeDef upgradeDef;
    public final SaveManager saveManager;
    public final GameEngine gameEngine;
    public final Context context;
    public final MutableState coinsState;
    public final MutableIntState refreshCounter;
    public final MutableState purchasedState;
    public final MutableState failedState;

    public UpgradePurchaseLambda(UpgradeManager upgradeManager, UpgradeManager.UpgradeDef upgradeDef, SaveManager saveManager, GameEngine gameEngine, Context context, MutableState coinsState, MutableIntState refreshCounter, MutableState purchasedState, MutableState failedState) {
        this.upgradeManager = upgradeManager;
        this.upgradeDef = upgradeDef;
        this.saveManager = saveManager;
        this.gameEngine = gameEngine;
        this.context = context;
        this.coinsState = coinsState;
        this.refreshCounter = refreshCounter;
        this.purchasedState = purchasedState;
        this.failedState = failedState;
    }

    @Override
    public final Unit invoke() {
        // The balance is read back from saveManager after buy returns, so it reflects whatever buy
        // changed.
        if (this.upgradeManager.buy(this.upgradeDef.getId())) {
            SaveManager saveManager = this.saveManager;
            this.coinsState.setValue(saveManager.getCoins());
            ProgressState.INSTANCE.sync(saveManager);
            // Incrementing the counter (for example 4 to 5) changes state even when the coin value
            // is equal, so readers of the counter recompose in both branches.
            this.refreshCounter.setIntValue(this.refreshCounter.getIntValue() + 1);
            this.gameEngine.refreshCannonStats();
            this.purchasedState.setValue(this.upgradeDef.getId());
            // Vibration errors are swallowed, so they cannot escape from invoke after the state
            // above is already updated.
            try {
                VibrationHelper.INSTANCE.vibrate(this.context, 30L, 120);
            } catch (Throwable ignored) {
            }
        } else {
            this.coinsState.setValue(this.saveManager.getCoins());
            this.refreshCounter.setIntValue(this.refreshCounter.getIntValue() + 1);
            this.failedState.setValue(Boolean.TRUE);
        }
        return Unit.INSTANCE;
    }
}
