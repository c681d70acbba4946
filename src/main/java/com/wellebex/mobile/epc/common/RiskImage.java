/*
 * Turns a risk level string into a colour by choosing a colour resource and returning what
 * ResUtils.getColor gives for it.
 */
package com.wellebex.mobile.epc.common;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.common.util.ResUtils;
import com.wellebex.mobile.epc.common.util.StringUtils;

public class RiskImage {

    /**
     * An empty riskno and any level outside 1 to 5 fall back to risk_default. For example, "3"
     * parses to 3 and selects R.color.risk_m.
     */
    public static int getColorForRisk(String riskno) {
        int result;
        if(StringUtils.isEmpty(riskno))
            result = ResUtils.getColor(R.color.risk_default);
        else {
            // Integer.parseInt throws NumberFormatException on text that is not a plain integer,
            // such as "2 " with a space.
            int _riskNo = Integer.parseInt(riskno);
            int colorId;
            switch (_riskNo) {
                case 0:
                    colorId = R.color.risk_default;
                    break;
                case 1:
                    colorId = R.color.risk_l;
                    break;
                case 2:
                    colorId = R.color.risk_m_l;
                    break;
                case 3:
                    colorId = R.color.risk_m;
                    break;
                case 4:
                    colorId = R.color.risk_m_h;
                    break;
                case 5:
                    colorId = R.color.risk_h;
                    break;
                default:
                    colorId = R.color.risk_default;
            }
            result = ResUtils.getColor(colorId);
        }
        return result;
    }
}
