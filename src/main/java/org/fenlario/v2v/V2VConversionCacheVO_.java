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

@StaticMetamodel(V2VConversionCacheVO.class)
public class V2VConversionCacheVO_ {
    public static volatile SingularAttribute<V2VConversionHostVO, Integer> id;

    public static volatile SingularAttribute<V2VConversionHostVO, String> deviceName;

    public static volatile SingularAttribute<V2VConversionHostVO, String> conversionHostUuid;

    /**
     * srcVmUrl is the column the cache helper checks to decide whether a job's reserve size still
     * counts toward a host's total.
     */
    public static volatile SingularAttribute<V2VConversionHostVO, String> srcVmUrl;

    public static volatile SingularAttribute<V2VConversionHostVO, String> installPath;

    public static volatile SingularAttribute<V2VConversionHostVO, String> bootMode;

    public static volatile SingularAttribute<V2VConversionHostVO, Integer> deviceId;

    public static volatile SingularAttribute<V2VConversionHostVO, Long> actualSize;

    public static volatile SingularAttribute<V2VConversionHostVO, Long> virtualSize;

    public static volatile SingularAttribute<V2VConversionHostVO, Timestamp> createDate;

    public static volatile SingularAttribute<V2VConversionHostVO, Timestamp> lastOpDate;

    public static volatile SingularAttribute<V2VConversionHostVO, String > uploadTime;

    public static volatile SingularAttribute<V2VConversionHostVO, String > downloadTime;

    public static volatile SingularAttribute<V2VConversionHostVO, String > deviceAddress;

}
