package he

/** Kind of an inventory that serves rewarded videos (looked up with [ce.InventoryRegistry.find]). */
interface RewardedPolicy
