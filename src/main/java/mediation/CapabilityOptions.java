/*
 * Builder holding one integer of capability flags, written to a new Bundle under the key
 * "capabilities"; if never set, the value is 0.
 */
package mediation;

import android.os.Bundle;

public final class CapabilityOptions
{
  private int capabilities;

  public final CapabilityOptions withCapabilities(int capabilities)
  {
    this.capabilities = capabilities;
    return this;
  }

  public final Bundle toBundle()
  {
    Bundle localBundle = new Bundle();
    localBundle.putInt("capabilities", this.capabilities);
    return localBundle;
  }
}
