/*
 * Supplies the text and image for the second guide step, read from the second pairing instruction
 * (index 1) of the current GuideCache entry. Each getter repeats the same null checks, from guide
 * info down to the instruction list. When any level is missing or the list holds fewer than two
 * instructions, the getters fall back to null or an empty array. The presenter keeps no state, and
 * initHandler does nothing.
 */
package com.dalvafen.device.guide;

import androidx.annotation.Nullable;

import app.core.data.cache.GuideCache;
import com.dalvafen.device.contract.DataPresenter;
import com.dalvafen.http.pojo.device.AddDeviceGuideInfo;
import com.bravora.commonutils.mvpbase.BasePresenter;

import java.util.List;

public class SecondStepGuidePresenter extends BasePresenter<Object> implements DataPresenter {

    @Override
    protected void initHandler() {

    }

    @Nullable
    @Override
    public String[] getChannelNames() {
        // Content of the second instruction split on newline characters, e.g. "Press reset\nWait
        // for beep" gives ["Press reset", "Wait for beep"]; without it, an empty array rather than
        // null.
        String productMode = GuideCache.getInstance().getCurrentKey();
        AddDeviceGuideInfo guideInfo = GuideCache.getInstance().getInfo(productMode);
        if ((guideInfo != null)
                && (guideInfo.getData() != null)
                && (guideInfo.getData().getProduct_networking_guide() != null)
                && (guideInfo.getData().getProduct_networking_guide().getNetworking_guide() != null)
        ) {
            List<AddDeviceGuideInfo.Instruction> instructionList = guideInfo.getData().getProduct_networking_guide().getNetworking_guide().getDevice_pairing_instruction();
            // Needs at least two instructions: a list holding only the first step gives the
            // fallback, never the first step's data.
            if ((instructionList != null) && (!instructionList.isEmpty()) && instructionList.size() > 1) {
                AddDeviceGuideInfo.Instruction instruction = instructionList.get(1);
                String content = instruction.getContent();
                if (content != null) {
                    return content.split("\\n");
                }
            }
        }
        return new String[0];
    }

    @Nullable
    @Override
    public String getAliasName() {
        // Title of the second instruction, or null when guide data is missing or there are fewer
        // than two instructions.
        String productMode = GuideCache.getInstance().getCurrentKey();
        AddDeviceGuideInfo guideInfo = GuideCache.getInstance().getInfo(productMode);
        if ((guideInfo != null)
                && (guideInfo.getData() != null)
                && (guideInfo.getData().getProduct_networking_guide() != null)
                && (guideInfo.getData().getProduct_networking_guide().getNetworking_guide() != null)
        ) {
            List<AddDeviceGuideInfo.Instruction> instructionList = guideInfo.getData().getProduct_networking_guide().getNetworking_guide().getDevice_pairing_instruction();
            if ((instructionList != null) && (!instructionList.isEmpty()) && instructionList.size() > 1) {
                AddDeviceGuideInfo.Instruction instruction = instructionList.get(1);
                return instruction.getTitle();
            }
        }
        return null;
    }

    @Nullable
    @Override
    public String getDefaultName() {
        // Image URL of the second instruction, under the same two-instruction requirement as the
        // other getters.
        String productMode = GuideCache.getInstance().getCurrentKey();
        AddDeviceGuideInfo guideInfo = GuideCache.getInstance().getInfo(productMode);
        if ((guideInfo != null)
                && (guideInfo.getData() != null)
                && (guideInfo.getData().getProduct_networking_guide() != null)
                && (guideInfo.getData().getProduct_networking_guide().getNetworking_guide() != null)
        ) {
            List<AddDeviceGuideInfo.Instruction> instructionList = guideInfo.getData().getProduct_networking_guide().getNetworking_guide().getDevice_pairing_instruction();
            if ((instructionList != null) && (!instructionList.isEmpty()) && instructionList.size() > 1) {
                AddDeviceGuideInfo.Instruction instruction = instructionList.get(1);
                return instruction.getImg();
            }
        }
        return null;
    }
}
