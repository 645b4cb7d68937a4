// Stand-in for Fabric: a kit handed to Fabric.with; it has no behaviour of its own.
package io.fabric.sdk.android;

public abstract class Kit {
}
