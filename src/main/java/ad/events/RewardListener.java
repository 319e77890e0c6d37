package ad.events;

/**
 * Told when the user has watched a rewarded ad far enough to earn its reward.
 */
public interface RewardListener {

    void onUserEarnedReward(AdValue reward);
}
