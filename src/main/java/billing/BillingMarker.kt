package billing

import org.slf4j.Marker
import org.slf4j.MarkerFactory

/** Marks the billing messages of the felis logger. */
public object BillingMarker {
    public val marker: Marker = MarkerFactory.getMarker("Billing")
}
