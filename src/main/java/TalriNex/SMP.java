/*
 * Reports model capabilities by bit mask. mPrinterModel must be set before either check, and each
 * check ANDs the model's single-bit value with a fixed mask of the models that have the feature.
 */
package TalriNex;

import TalriNex.Define.MODELS;

public class SMP {
	
	public MODELS mPrinterModel;
	public boolean blnQueryStatus = false;
	
	//Model 24 ROW capable
	private int m24Row = MODELS.SMP_M200.getValue() | 
			MODELS.SMP_M201.getValue() | 
			MODELS.SMP_M300.getValue() | 
			MODELS.SMP_R385.getValue() | 
			MODELS.SMP_R386.getValue() |
			MODELS.SMP_R30.getValue();
	
	//Model Qrcode capable
	private int mQrcode = MODELS.SMP_M200.getValue() | 
			MODELS.SMP_M240.getValue() | 
			MODELS.SMP_M300.getValue() | 
			MODELS.SMP_R385.getValue() | 
			MODELS.SMP_R386.getValue() |
			MODELS.SMP_R30.getValue() |
			MODELS.SMP_M201.getValue();
	
	//The model is 24 row capable
	public boolean CapRead24Row(){
		boolean IsCapable = false;
		// Example: SMP_M240 is 0x01 and m24Row is 0xFC, so the AND gives 0, which differs from
		// 0x01, and the result is false.
		if ((m24Row & mPrinterModel.getValue()) == mPrinterModel.getValue())
			IsCapable = true;
		return IsCapable;
	}
	
	//The model is qrcode capable
	public boolean CapQrcode(){
		boolean IsCapable = false;
		if ((mQrcode & mPrinterModel.getValue()) == mPrinterModel.getValue())
			IsCapable = true;
		return IsCapable;
	}
}
