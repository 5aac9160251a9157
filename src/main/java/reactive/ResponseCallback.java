package reactive;

import rx.Subscriber;

/**
 * Subscriber for one API response; callers override onNext, onCompleted and onError.
 */
public abstract class ResponseCallback<T> extends Subscriber<T> {
}
