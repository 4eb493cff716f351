/*
 * Holds Notch's titan flag and growth progress for NotchRenderer's scale step.
 */
package net.zalvilio.portals.client.renderer.state;

import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public final class NotchRenderState extends HumanoidRenderState {
	public boolean titan;
	public float titanTransformationProgress;
}
