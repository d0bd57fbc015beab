// Stand-in for the absent cloud management server: runs a cascade action through the extensions of the issuer.
package org.fenlario.core.cascade;

import org.fenlario.core.asyncbatch.While;
import org.fenlario.core.componentloader.PluginRegistry;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorCodeList;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.List;
import java.util.stream.Collectors;

/**
 * asyncCascade(action) calls, one after the other, asyncCascade of every AbstractCascadeExtension
 * bean whose edge names include the action's parent issuer (e.g. "HostVO"); an extension's child
 * action (if any) cascades further with the extension's resource name as issuer. The first
 * failure fails the completion.
 */
public class CascadeFacade {
    @Autowired
    private PluginRegistry pluginRgty;

    public void asyncCascade(CascadeAction action, Completion completion) {
        List<AbstractCascadeExtension> extensions = pluginRgty.getExtensionList(AbstractCascadeExtension.class).stream()
                .filter(ext -> ext.getEdgeNames() != null && ext.getEdgeNames().contains(action.getParentIssuer()))
                .collect(Collectors.toList());
        ErrorCodeList errors = new ErrorCodeList();
        new While<>(extensions).each((ext, step) -> ext.asyncCascade(action, new Completion() {
            @Override
            public void success() {
                CascadeAction child = ext.createActionForChildResource(action);
                if (child == null) {
                    step.done();
                    return;
                }
                asyncCascade(child, new Completion() {
                    @Override
                    public void success() {
                        step.done();
                    }

                    @Override
                    public void fail(ErrorCode errorCode) {
                        errors.getCauses().add(errorCode);
                        step.allDone();
                    }
                });
            }

            @Override
            public void fail(ErrorCode errorCode) {
                errors.getCauses().add(errorCode);
                step.allDone();
            }
        })).run(new WhileDoneCompletion() {
            @Override
            public void done(ErrorCodeList errorCodeList) {
                if (errors.getCauses().isEmpty()) {
                    completion.success();
                } else {
                    completion.fail(errors.getCauses().get(0));
                }
            }
        });
    }
}
