/*
 * JPA static metamodel for V2VConversionCacheVO. It gives typed attribute handles for its columns,
 * so queries such as Q.New(V2VConversionCacheVO.class).eq(V2VConversionCacheVO_.srcVmUrl, url)
 * refer to fields rather than string names. The JPA provider fills these static fields when the
 * persistence unit starts, and until then they are null.
 */
package org.fenlario.v2v;

import java.sql.Timestamp;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import org.fenlario.header.vm.DeviceType;

@StaticMetamodel(V2VConversionCacheVO.class)
public class V2VConversionCacheVO_ {
    public static volatile SingularAttribute<V2VConversionCacheVO, Integer> id;

    public static volatile SingularAttribute<V2VConversionCacheVO, String> deviceName;

    public static volatile SingularAttribute<V2VConversionCacheVO, String> conversionHostUuid;

    /**
     * srcVmUrl is the column the cache helper checks to decide whether a job's reserve size still
     * counts toward a host's total.
     */
    public static volatile SingularAttribute<V2VConversionCacheVO, String> srcVmUrl;

    public static volatile SingularAttribute<V2VConversionCacheVO, String> installPath;

    public static volatile SingularAttribute<V2VConversionCacheVO, String> bootMode;

    public static volatile SingularAttribute<V2VConversionCacheVO, Integer> deviceId;

    public static volatile SingularAttribute<V2VConversionCacheVO, Long> actualSize;

    public static volatile SingularAttribute<V2VConversionCacheVO, Long> virtualSize;

    public static volatile SingularAttribute<V2VConversionCacheVO, Timestamp> createDate;

    public static volatile SingularAttribute<V2VConversionCacheVO, Timestamp> lastOpDate;

    public static volatile SingularAttribute<V2VConversionCacheVO, String > uploadTime;

    public static volatile SingularAttribute<V2VConversionCacheVO, String > downloadTime;

    public static volatile SingularAttribute<V2VConversionCacheVO, String > deviceAddress;

    public static volatile SingularAttribute<V2VConversionCacheVO, DeviceType> type;

    public static volatile SingularAttribute<V2VConversionCacheVO, Boolean> virtioScsi;

}
