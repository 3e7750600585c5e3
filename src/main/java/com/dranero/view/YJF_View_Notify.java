/*
 * Callback reporting authorization failure (false) or a closed ad (true).
 */
package com.dranero.view;

public interface YJF_View_Notify
{
	void OnResult(boolean success);
}
