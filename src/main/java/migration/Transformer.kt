package migration

import com.ixtenix.compliance.core.data.internal.persistence.model.tcf.NonIabVendor

/**
 * Moves data an older consent tool left behind into the compliance data. Transformers run once,
 * when the compliance data is first stored; [key] names the old data in logs.
 */
abstract class Transformer(val key: String) {
    /** True when this transformer has old data to move. */
    open fun shouldTransform(): Boolean = false

    /** Adds the old data's non-IAB vendor consents to [nonIabVendorList]. */
    open fun transformNonIabVendors(nonIabVendorList: MutableList<NonIabVendor>) {
        // a transformer without vendor consents leaves the list as it is
    }
}
