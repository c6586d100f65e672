package com.ixtenix.inventory.renderer.plugins.impl.vast.parser.picker;

import java.util.Collections;
import java.util.List;

/**
 * What the VAST picker resolved for an ad that matters to its plugins: the XML of the InLine
 * &lt;Extension&gt; elements (where AdVerifications for Open Measurement arrive).
 */
public class VastMediaConfig {
    private final List<String> inlineExtensionsList;

    public VastMediaConfig(List<String> inlineExtensionsList) {
        this.inlineExtensionsList = inlineExtensionsList == null ? Collections.<String>emptyList() : inlineExtensionsList;
    }

    public List<String> getInlineExtensionsList() {
        return inlineExtensionsList;
    }
}
