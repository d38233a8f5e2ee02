/*
 * Declares how inbound send and upload requests are turned into the payload objects placed on the
 * report and template queues. Spring registers the implementation as a bean that callers inject
 * through this interface.
 */
package com.drarano.entity.struct;

import com.drarano.entity.RptQueueData;
import com.drarano.entity.SendRequest;
import com.drarano.entity.TplQueueData;
import com.drarano.entity.UploadRequest;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.NullValuePropertyMappingStrategy;
import org.mapstruct.ReportingPolicy;

/**
 * Target fields with no matching source, such as the queue objects' sendTime, are left unset
 * without warnings; RptQueue and TplQueue fill sendTime when offering.
 */
@Mapper(
        componentModel = "spring",unmappedTargetPolicy = ReportingPolicy.IGNORE,
        nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE
)
public interface BeanMapper {

    /**
     * 请求对象转换成队列对象
     * @param sendRequest SendRequest
     * @return RptQueueData
     */
    RptQueueData toRptQueueData(SendRequest sendRequest);

    /**
     * 响应rpt队列对象
     * @param request SendRequest
     * @return RptQueueData.Rpt
     */
    @Mapping(source = "mobile",target = "mobile",ignore = true)
    RptQueueData.Rpt toRpt(SendRequest request);

    /**
     * 请求对象转换成队列对象
     * @param uploadRequest UploadRequest
     * @return TplQueueData
     */
    TplQueueData toTplQueueData(UploadRequest uploadRequest);

}
