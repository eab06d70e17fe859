/*
 * Registers AdminSettingWebService as the only service of the JAX-RS application mounted at
 * /resources/xcadsettings.
 */
package com.lanvebex.adminsetting.webservice;

import com.lanvebex.platform.restServices.ModelerBase;

import jakarta.ws.rs.ApplicationPath;

@ApplicationPath("/resources/xcadsettings")
public class AdminSettingModeler extends ModelerBase
{
    public Class<?>[] getServices()
    {
        return new Class<?>[] {AdminSettingWebService.class};
    }
}
