/*
 * Holds one product feature as a name and value pair, built by ParameterFragment from each
 * "FeatureName" and "FeatureValueName" entry and read back by its adapter to fill one row.
 */
package com.lordenor.orderForm;

public class fixedfeatureVo {

	private String FeatureName;// 参数名
	private String FeatureValueName;// 参数值

	public fixedfeatureVo() {
		super();
	}

	public fixedfeatureVo(String featureName, String featureValueName) {
		super();
		FeatureName = featureName;
		FeatureValueName = featureValueName;
	}

	public String getFeatureName() {
		return FeatureName;
	}

	public void setFeatureName(String featureName) {
		FeatureName = featureName;
	}

	public String getFeatureValueName() {
		return FeatureValueName;
	}

	public void setFeatureValueName(String featureValueName) {
		FeatureValueName = featureValueName;
	}

}
