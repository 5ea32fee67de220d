package mod.azure.azurelib.animation;

import mod.azure.azurelib.model.AzBakedModel;

/**
 * The bones an animatable is posed with.
 */
public final class AzBoneCache {

	private final AzBakedModel bakedModel;

	public AzBoneCache(AzBakedModel bakedModel) {
		this.bakedModel = bakedModel;
	}

	/**
	 * Bone lookups by name go through this model.
	 */
	public AzBakedModel getBakedModel() {
		return bakedModel;
	}
}
