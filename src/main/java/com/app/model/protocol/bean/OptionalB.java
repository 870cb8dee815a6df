/*
 * Groups VarietiesB entries into six separate category lists, each with its own plain accessor
 * pair; OptionalP wraps it as its data.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class OptionalB extends BaseProtocol {
    /**
     * All six lists share one element type and are independent references; any list without a
     * value stays null, so callers must check before iterating.
     */
    private List<VarietiesB> cfd;
    private List<VarietiesB> energy_cfd;
    private List<VarietiesB> forex_metal;
    private List<VarietiesB> forex;
    private List<VarietiesB> energy;
    private List<VarietiesB> metal;

    /**
     * The accessor order differs from the field order above, with no effect on behaviour.
     */
    public List<VarietiesB> getForex_metal() {
        return forex_metal;
    }

    public void setForex_metal(List<VarietiesB> forex_metal) {
        this.forex_metal = forex_metal;
    }

    public List<VarietiesB> getEnergy_cfd() {
        return energy_cfd;
    }

    public void setEnergy_cfd(List<VarietiesB> energy_cfd) {
        this.energy_cfd = energy_cfd;
    }

    public List<VarietiesB> getMetal() {
        return metal;
    }

    public void setMetal(List<VarietiesB> metal) {
        this.metal = metal;
    }

    public List<VarietiesB> getForex() {
        return forex;
    }

    public void setForex(List<VarietiesB> forex) {
        this.forex = forex;
    }

    public List<VarietiesB> getEnergy() {
        return energy;
    }

    public void setEnergy(List<VarietiesB> energy) {
        this.energy = energy;
    }

    public List<VarietiesB> getCfd() {
        return cfd;
    }

    public void setCfd(List<VarietiesB> cfd) {
        this.cfd = cfd;
    }
}
