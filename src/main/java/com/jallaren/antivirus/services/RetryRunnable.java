package com.jallaren.antivirus.services;

/** Sends the periodic connect again, as the service's own connect command. */
class RetryRunnable implements Runnable {
    private final PeriodConnectService service;

    RetryRunnable(PeriodConnectService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.startService(PeriodConnectService.createIntent(service, 2));
    }
}
