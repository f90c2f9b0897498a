package com.garravik.product.simmerge;

import jaltalio.LicenseCheck;

class CleanupTask implements Runnable
{
	@Override
	public void run()
	{
		try
		{
			if (SimMerge.licenseService != null)
			{
				LicenseCheck licenseService = SimMerge.licenseService;
				// Cleared before release so that a second run does not release the same service
				// twice.
				SimMerge.licenseService = null;

				licenseService.release();
			}
		}
		catch (Exception ignore)
		{
			// Failures while releasing are ignored
		}
	}
}
