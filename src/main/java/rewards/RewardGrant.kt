package rewards

import com.applovin.mediation.MaxReward

/**
 * The reward a MAX custom adapter reports for a watched rewarded ad. The networks here do not tell
 * the amount; MAX then credits the one set for the ad unit in its dashboard.
 */
class RewardGrant(private val amount: Int) : MaxReward {
	override fun getLabel(): String = ""

	override fun getAmount(): Int = amount
}
