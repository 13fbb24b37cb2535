/*
 * Reads the JAHelp.HelpsBean stored under the INTENT_HELP_INFO extra of the starting intent and
 * assigns it to HelpPageActivity.helpInfo. The intent must carry extras, since getExtras() returns
 * null otherwise.
 */
package com.bradelor.moduleperson.activity.help;

import android.content.Intent;

import com.chenenyu.router.template.ParamInjector;
import com.bravora.commonutils.odm.JAHelp;

public class HelpPageActivity$$Router$$ParamInjector implements ParamInjector {
    @Override
    public void inject(Object object) {
        HelpPageActivity helpPageActivity = (HelpPageActivity) object;
        Intent intent = helpPageActivity.getIntent();
        helpPageActivity.helpInfo = (JAHelp.HelpsBean) intent.getExtras().getSerializable("INTENT_HELP_INFO");
    }
}
