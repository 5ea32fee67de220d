package mod.azure.azurelib.animation;

import java.util.HashMap;
import java.util.Map;

import mod.azure.azurelib.model.AzBakedModel;

/**
 * The animation state of one animatable: the bones it is posed with and the data its pose modifiers keep.
 */
public final class AzAnimationContext {

	private final AzBoneCache boneCache;

	/**
	 * Keys are compared by equals. Pose state uses a private key object and each modifier
	 * instance, so distinct modifiers never share an entry.
	 */
	private final Map<Object, Object> attachments = new HashMap<>();

	public AzAnimationContext(AzBakedModel bakedModel) {
		this.boneCache = new AzBoneCache(bakedModel);
	}

	public AzBoneCache boneCache() {
		return boneCache;
	}

	/** Data kept across frames for this animatable, each user under a key of its own. */
	public Map<Object, Object> attachments() {
		return attachments;
	}
}
