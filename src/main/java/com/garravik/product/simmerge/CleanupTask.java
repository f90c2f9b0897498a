package com.garravik.product.simmerge;

import jaltalio.LicenseCheck;

class CleanupTask implements Runnable
{
	@Override
	public void run()
	{
		try
		{
			if (SimMerge.licenseCheck != null)
			{
				LicenseCheck licenseService = SimMerge.licenseCheck;
				// Cleared before release so that a second run does not release the same service
				// twice.
				SimMerge.licenseCheck = null;

				licenseService.release();
			}
		}
		catch (Exception ignore)
		{
			// Failures while releasing are ignored
		}
	}
}
