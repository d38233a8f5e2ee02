/*
 * Implements the conversions by copying selected fields onto newly created objects. Every method
 * returns null for a null input, so callers must check the result. Fields that are not copied stay
 * at their defaults, which leaves sendTime for the queue classes to set.
 */
package com.drarano.entity.struct;

import com.drarano.entity.RptQueueData;
import com.drarano.entity.SendRequest;
import com.drarano.entity.TplQueueData;
import com.drarano.entity.UploadRequest;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component so it can be injected wherever BeanMapper is required.
 */
@Component
public class BeanMapperImpl implements BeanMapper {

    @Override
    public RptQueueData toRptQueueData(final SendRequest sendRequest) {
        if (sendRequest == null) {
            return null;
        } else {
            RptQueueData rptQueueData = new RptQueueData();
            // Only the user id, pwd and timestamp are copied here; the nested Rpt object is built
            // separately by toRpt.
            rptQueueData.setUserId(sendRequest.getUserId());
            rptQueueData.setPwd(sendRequest.getPwd());
            rptQueueData.setTimestamp(sendRequest.getTimestamp());
            return rptQueueData;
        }
    }

    @Override
    public RptQueueData.Rpt toRpt(final SendRequest request) {
        if (request == null) {
            return null;
        }
        // Only custId, exNo and exData are copied; mobile stays unset, in line with the ignore
        // rule declared on the interface.
        RptQueueData.Rpt rpt = new RptQueueData.Rpt();
        rpt.setCustId(request.getCustId());
        rpt.setExNo(request.getExNo());
        rpt.setExData(request.getExData());
        return rpt;
    }

    @Override
    public TplQueueData toTplQueueData(final UploadRequest uploadRequest) {
        if (uploadRequest == null) {
            return null;
        } else {
            // Copies the same three fields as toRptQueueData, taken from the upload request
            // instead.
            TplQueueData tplQueueData = new TplQueueData();
            tplQueueData.setUserId(uploadRequest.getUserId());
            tplQueueData.setPwd(uploadRequest.getPwd());
            tplQueueData.setTimestamp(uploadRequest.getTimestamp());
            return tplQueueData;
        }
    }
}
