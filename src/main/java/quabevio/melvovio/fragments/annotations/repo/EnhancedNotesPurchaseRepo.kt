/*
 * Answers enhanced-notes purchase questions from PaidFeaturesManager, starts a trial by writing
 * and persisting a trial date, and fetches the marketing feed in the background. startNotesTrial
 * posts PaidFeaturesUpdated, which EnhancedNotesCoreNotificationListener passes to its callback.
 */
package quabevio.melvovio.fragments.annotations.repo

import quabevio.melvovio.fragments.annotations.models.dataModels.EnhancedNotesPurchaseStateEnum
import quabevio.melvovio.fragments.subscriptions.repo.FeatureMarketingFeed
import quabevio.melvovio.fragments.subscriptions.repo.ServerMarketingFeed

import core.otFoundation.application.otNotificationCenter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import unnamed.DateTimeValue
import unnamed.PaidFeaturesManager

object EnhancedNotesPurchaseRepo {
    fun fetchEnhancedNotesFeatureManager() {
        PaidFeaturesManager.getInstance().refreshPaidFeatures()
    }

    fun getMarketingFeatureFeed(callback: (FeatureMarketingFeed) -> Unit) {
        // The request runs on the IO dispatcher, and the callback is invoked in that same
        // background context, not on the main thread.
        MainScope().launch(context = Dispatchers.IO) {
            val featureMarketingFeed = ServerMarketingFeed.requestFeatureFeed()

            callback(featureMarketingFeed)
        }
    }

    fun getPurchaseStateEnum(): EnhancedNotesPurchaseStateEnum {
        val needsToBuy = PaidFeaturesManager.getInstance().needsTrialRenewal()
        val noOptChecked = PaidFeaturesManager.getInstance().hasNoTrialRecord()
        val isPaidFeatureActive = PaidFeaturesManager.getInstance().isPaidFeatureUnlocked()

        // Checks run in priority order: an unlocked feature wins, then needing trial renewal
        // counts as in trial, then an existing trial record means the trial ended unpurchased, and
        // only no record means not started.
        if (isPaidFeatureActive) {
            return EnhancedNotesPurchaseStateEnum.PURCHASED
        } else if (needsToBuy) {
            return EnhancedNotesPurchaseStateEnum.IN_TRIAL
        } else if (!noOptChecked) {
            return EnhancedNotesPurchaseStateEnum.TRIAL_COMPLETED_AND_NOT_PURCHASED
        } else {
            return EnhancedNotesPurchaseStateEnum.TRIAL_NOT_STARTED_AND_NOT_PURCHASED
        }
    }

    fun getTrialEndDate(): DateTimeValue? {
        return PaidFeaturesManager.getInstance().getActiveTrial()
    }

    fun hasEnhancedNotesFeature(): Boolean {
        // True exactly in the cases where getPurchaseStateEnum returns PURCHASED or IN_TRIAL.
        return (PaidFeaturesManager.getInstance().isPaidFeatureUnlocked() || PaidFeaturesManager.getInstance().needsTrialRenewal())
    }

    fun startNotesTrial() {
        val paidFeaturesManager = PaidFeaturesManager.getInstance()
        // The check and the write share the manager's lock, so two calls through this method
        // cannot both see no trial record.
        synchronized(paidFeaturesManager.lock) {
            if (paidFeaturesManager.hasNoTrialRecord()) {
                // Record the trial start time, persist it and notify listeners
                paidFeaturesManager.featureDates.setDate(80692L, DateTimeValue.now())
                paidFeaturesManager.persist()
                otNotificationCenter.Instance().PostNotification(paidFeaturesManager, "PaidFeaturesUpdated")
            }
        }
    }
}
