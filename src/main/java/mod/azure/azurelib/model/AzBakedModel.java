package mod.azure.azurelib.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A model's bones, found by name.
 */
public final class AzBakedModel {

	private final Map<String, AzBone> bones = new HashMap<>();

	public AzBakedModel(AzBone... bones) {
		for (AzBone bone : bones) {
			// A later bone with the same name replaces an earlier one.
			this.bones.put(bone.getName(), bone);
		}
	}

	/** The bone of that name, or null when the model lacks it. */
	public AzBone getBone(String name) {
		return bones.get(name);
	}
}
