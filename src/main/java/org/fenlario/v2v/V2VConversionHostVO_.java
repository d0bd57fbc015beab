/*
 * JPA static metamodel for conversion host records, with typed references to their columns for
 * criteria queries. The cascade extension uses hostUuid and uuid this way to find conversion hosts
 * by host. The JPA provider fills these static fields at startup.
 */
package org.fenlario.v2v;

import java.sql.Timestamp;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import org.fenlario.header.vo.ResourceVO_;

@StaticMetamodel(V2VConversionHostVO.class)
public class V2VConversionHostVO_ extends ResourceVO_ {
    public static volatile SingularAttribute<V2VConversionHostVO, String> name;
    public static volatile SingularAttribute<V2VConversionHostVO, String> description;
    public static volatile SingularAttribute<V2VConversionHostVO, String> type;
    /**
     * Links a conversion host to its host and is the column filtered on when hosts are deleted.
     */
    public static volatile SingularAttribute<V2VConversionHostVO, String> hostUuid;
    public static volatile SingularAttribute<V2VConversionHostVO, String> storagePath;
    public static volatile SingularAttribute<V2VConversionHostVO, V2VConversionHostState> state;
    public static volatile SingularAttribute<V2VConversionHostVO, Long> totalSize;
    public static volatile SingularAttribute<V2VConversionHostVO, Long> availableSize;
    public static volatile SingularAttribute<V2VConversionHostVO, Timestamp> createDate;
    public static volatile SingularAttribute<V2VConversionHostVO, Timestamp> lastOpDate;
}
